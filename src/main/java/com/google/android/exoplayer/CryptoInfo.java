package com.google.android.exoplayer;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;

/**
 * Holds a copy of the sample's MediaCodec.CryptoInfo values.
 */
public class CryptoInfo{
    // number of subsamples
    public int numSubSamples;
    // clear bytes per subsample
    public int[] numBytesOfClearData;
    // encrypted bytes per subsample
    public int[] numBytesOfEncryptedData;
    // key
    public byte[] key;
    // initialization vector
    public byte[] iv;
    // cipher mode
    public int mode;

    private final MediaCodec.CryptoInfo frameworkCryptoInfo;
    public CryptoInfo(){
        // When the check fails frameworkCryptoInfo is null; setFromExtractorV16 then throws and the
        // getter returns null.
        frameworkCryptoInfo = com.google.android.exoplayer.util.Util.SDK_INT >= 16 ? newFrameworkCryptoInfoV16() : null;
    }
    @TargetApi(16)
    public void setFromExtractorV16(MediaExtractor extractor){
        // Fills frameworkCryptoInfo from the extractor's current sample, then mirrors its fields into
        // the public ones.
        extractor.getSampleCryptoInfo(frameworkCryptoInfo);
        numSubSamples = frameworkCryptoInfo.numSubSamples;
        numBytesOfClearData = frameworkCryptoInfo.numBytesOfClearData;
        numBytesOfEncryptedData = frameworkCryptoInfo.numBytesOfEncryptedData;
        key = frameworkCryptoInfo.key;
        iv = frameworkCryptoInfo.iv;
        mode = frameworkCryptoInfo.mode;
    }

    @TargetApi(16)
    public MediaCodec.CryptoInfo getFrameworkCryptoInfoV16(){
        return frameworkCryptoInfo;
    }
    @TargetApi(16)
    private MediaCodec.CryptoInfo newFrameworkCryptoInfoV16(){
        return new MediaCodec.CryptoInfo();
    }
}
