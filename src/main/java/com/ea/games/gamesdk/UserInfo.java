package com.ea.games.gamesdk;

/** The paying user, as pay() takes it. */
public class UserInfo {
}
