package com.ea.games.gamesdk;

/** The order being paid, as pay() takes it. */
public class OrderInfo {
}
