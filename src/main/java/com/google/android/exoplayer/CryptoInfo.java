package com.google.android.exoplayer;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;

/**
 * Holds a copy of the sample's MediaCodec.CryptoInfo values.
 */
public class CryptoInfo{
    // number of subsamples
    public int f;
    // clear bytes per subsample
    public int[] d;
    // encrypted bytes per subsample
    public int[] e_3;
    // key
    public byte[] b;
    // initialization vector
    public byte[] a;
    // cipher mode
    public int c;

    private final MediaCodec.CryptoInfo g;
    public CryptoInfo(){
        // When the check fails g is null; setFromExtractorV16 then throws and the getter returns null.
        g = com.google.android.exoplayer.util.Util.SDK_INT >= 16 ? newFrameworkCryptoInfoV16() : null;
    }
    @TargetApi(16)
    public void setFromExtractorV16(MediaExtractor extractor){
        // Fills g from the extractor's current sample, then mirrors its fields into the public
        // ones.
        extractor.getSampleCryptoInfo(g);
        f = g.numSubSamples;
        d = g.numBytesOfClearData;
        e_3 = g.numBytesOfEncryptedData;
        b = g.key;
        a = g.iv;
        c = g.mode;
    }

    @TargetApi(16)
    public MediaCodec.CryptoInfo getFrameworkCryptoInfoV16(){
        return g;
    }
    @TargetApi(16)
    private MediaCodec.CryptoInfo newFrameworkCryptoInfoV16(){
        return new MediaCodec.CryptoInfo();
    }
}
