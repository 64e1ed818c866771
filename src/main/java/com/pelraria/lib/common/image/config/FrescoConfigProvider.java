package com.pelraria.lib.common.image.config;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * The image pipeline settings Fresco is initialised with.
 */
public class FrescoConfigProvider {

    /**
     * Large images are decoded downsampled to their view size, which keeps big JPEG/PNG
     * backgrounds from filling memory.
     */
    public static ImagePipelineConfig getConfig(Context context) {
        return ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .build();
    }
}
