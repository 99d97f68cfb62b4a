// Stand-in for the cocos2d-android engine: loads each image asset's size once.
package org.cocos2d.nodes;

import android.graphics.BitmapFactory;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
    private static CCTextureCache shared;
    private final Map<String, CCTexture2D> textures = new HashMap<>();

    public static CCTextureCache sharedTextureCache() {
        if (shared == null) shared = new CCTextureCache();
        return shared;
    }

    /** The texture of the asset at path, read through the activity's assets; a missing asset fails. */
    public CCTexture2D addImage(String path) {
        CCTexture2D t = textures.get(path);
        if (t != null) return t;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(path)) {
            BitmapFactory.decodeStream(in, null, o);
        } catch (IOException e) {
            throw new RuntimeException("cannot load image asset " + path, e);
        }
        t = new CCTexture2D(path, o.outWidth, o.outHeight);
        textures.put(path, t);
        return t;
    }
}
