/*
 * Pairs a source name with its list of SourceValue entries. Both are stored as passed, so the
 * getter returns the same list object the caller supplied, and either side can change it.
 */
package com.lanmetec.eurobluehoy.entity;

import java.util.ArrayList;

public class EvolutionSource {
    private String sourceName;
    private ArrayList<SourceValue> sourceValues;

    public EvolutionSource(String sourceName, ArrayList<SourceValue> sourceValues) {
        this.sourceName = sourceName;
        this.sourceValues = sourceValues;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public ArrayList<SourceValue> getSourceValues() {
        return sourceValues;
    }

    public void setSourceValues(ArrayList<SourceValue> sourceValues) {
        this.sourceValues = sourceValues;
    }
}
