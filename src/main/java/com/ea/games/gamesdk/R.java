package com.ea.games.gamesdk;

public final class R {
  private R() {
  }
}
