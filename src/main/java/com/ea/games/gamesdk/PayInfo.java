package com.ea.games.gamesdk;

/** A payment's result, as the plugin's pay callback reports it. */
public class PayInfo {
}
