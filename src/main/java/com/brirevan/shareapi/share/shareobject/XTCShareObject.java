package com.brirevan.shareapi.share.shareobject;

import java.io.Serializable;

/**
 * What a share message carries: an image, a video, a live photo or a list of them. Travels to the
 * receiving app serialized in the share intent.
 */
public abstract class XTCShareObject implements Serializable {
}
