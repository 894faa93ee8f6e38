package com.ea.games.gamesdk;

/** The account check's parameters; NimbleGameSdk.auth maps its JSON onto this with Gson. */
public class AuthenticationInfo {
}
