/*
 * Loads the whole history node from the Realtime Database once and turns it into an Evolution,
 * which it hands to an OnLoadEvolution callback. Each child of the node becomes an EvolutionSource
 * named by its key. Each grandchild becomes a SourceValue whose date is its key and whose number
 * is parsed from its text. A database cancellation reaches the callback's error method, with only
 * the error message.
 */
package com.lanmetec.eurobluehoy.helper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lanmetec.eurobluehoy.entity.Evolution;
import com.lanmetec.eurobluehoy.entity.EvolutionSource;
import com.lanmetec.eurobluehoy.entity.SourceValue;

import java.util.ArrayList;

public class FirebaseHelper {
    private static final String HISTORY_TABLE = "history";

    /**
     * Reads the history node: one child per source ("Oficial" and the informal ones), each holding
     * its values keyed by date.
     */
    public static void loadEvolution(final OnLoadEvolution onLoadEvolution) {
        // A single-value listener reads once and then detaches, so later changes in the database
        // are not delivered; fresh data needs another call.
        FirebaseDatabase.getInstance().getReference(HISTORY_TABLE).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<EvolutionSource> evolutionSources = new ArrayList<>();
                // Sources are added in the order in which the snapshot returns its children, and
                // values in the order of each source's children.
                for (DataSnapshot sourceSnapshot : dataSnapshot.getChildren()) {
                    ArrayList<SourceValue> sourceValues = new ArrayList<>();
                    for (DataSnapshot valueSnapshot : sourceSnapshot.getChildren()) {
                        // Going through toString turns both whole and decimal JSON numbers, such
                        // as 1100 and 1110.5, into a Double. Text that is not a number throws
                        // here, before the callback is reached.
                        sourceValues.add(new SourceValue(valueSnapshot.getKey(), Double.valueOf(valueSnapshot.getValue().toString())));
                    }
                    evolutionSources.add(new EvolutionSource(sourceSnapshot.getKey(), sourceValues));
                }
                // An empty or missing node still produces an Evolution, with no sources in it.
                onLoadEvolution.onLoadEvolution(new Evolution(evolutionSources));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                onLoadEvolution.onLoadEvolutionError(databaseError.getMessage());
            }
        });
    }
}
