package cn.simonlee.xcodescanner.core;

/**
 * Stand-in for XCodeScanner (cn.simonlee.xcodescanner), which no registry here serves: a decoder
 * that tells its listener each code it reads; this one is given no camera frames.
 */
public abstract class GraphicDecoder {
    private DecodeListener decodeListener;

    public GraphicDecoder(DecodeListener listener) {
        decodeListener = listener;
    }

    public void setDecodeListener(DecodeListener listener) {
        decodeListener = listener;
    }

    protected void deliverResult(String result, int type, int quality, int requestCode) {
        if (decodeListener != null) {
            decodeListener.decodeComplete(result, type, quality, requestCode);
        }
    }

    public void detach() {
        decodeListener = null;
    }

    public interface DecodeListener {
        void decodeComplete(String result, int type, int quality, int requestCode);
    }
}
