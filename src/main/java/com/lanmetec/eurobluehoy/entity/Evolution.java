/*
 * Wraps a list of EvolutionSource objects. The constructor and setter keep the caller's list
 * reference, so later changes to that list show through the getter.
 */
package com.lanmetec.eurobluehoy.entity;

import java.util.ArrayList;

public class Evolution {
    private ArrayList<EvolutionSource> evolutionSources;

    public Evolution(ArrayList<EvolutionSource> evolutionSources) {
        this.evolutionSources = evolutionSources;
    }

    public ArrayList<EvolutionSource> getEvolutionSources() {
        return evolutionSources;
    }

    public void setEvolutionSources(ArrayList<EvolutionSource> evolutionSources) {
        this.evolutionSources = evolutionSources;
    }
}
