package com.google.android.a;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;

/**
 * Holds a copy of the sample's MediaCodec.CryptoInfo values.
 */
public class b_2{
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
    public b_2(){
        // When the check fails g is null; a(MediaExtractor) would then throw and a() returns null.
        g = com.google.android.a.d.e.a >= 16 ? b() : null;
    }
    @TargetApi(16)
    public void a(MediaExtractor extractor){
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
    public MediaCodec.CryptoInfo a(){
        return g;
    }
    @TargetApi(16)
    private MediaCodec.CryptoInfo b(){
        return new MediaCodec.CryptoInfo();
    }
}
