package com.brirevan.album.nsfw;

public final class R {
  private R() {
  }
}
