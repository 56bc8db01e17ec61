// Stand-in for the unserved EasyPhotos library: the image loader an app hands to the picker (this picker shows no images itself).
package com.huantansheng.easyphotos.engine;

public interface ImageEngine {
}
