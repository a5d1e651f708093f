package com.ralbetec.jalnoren.core.image.strategy;

/**
 * How an image is loaded: as an animated GIF or as a still image.
 */
public class ImageLoadConfig {
    private final boolean asGif;

    private ImageLoadConfig(Builder builder) {
        asGif = builder.asGif;
    }

    public boolean isAsGif() {
        return asGif;
    }

    public static class Builder {
        private boolean asGif;

        public Builder setAsGif(boolean asGif) {
            this.asGif = asGif;
            return this;
        }

        public ImageLoadConfig build() {
            return new ImageLoadConfig(this);
        }
    }
}
