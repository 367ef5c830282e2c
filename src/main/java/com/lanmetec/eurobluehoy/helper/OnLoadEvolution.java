/*
 * Callback pair for one history load: the parsed Evolution, or the database's error text.
 */
package com.lanmetec.eurobluehoy.helper;

import com.lanmetec.eurobluehoy.entity.Evolution;

/**
 * Receives the result of FirebaseHelper.loadEvolution.
 */
public interface OnLoadEvolution {
    void onLoadEvolution(Evolution evolution);

    void onLoadEvolutionError(String message);
}
