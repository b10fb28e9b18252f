/*
 * ShareActivity calls hideAlbumMulti on this listener, but only when the share was started from a
 * single album.
 */
package com.brirevan.camera.app.module.integrate.main.view;

public interface IShareEvent {

    void hideAlbumMulti();

}
