/*
 * A single static hook whose call has no effect.
 */
package com.ralsavex.check.bussiness.publish.record;

/**
 * Told the sell type each spu is opened with for editing. Nothing in the app reads the record,
 * so none is kept.
 */
public class PublishSpuRecorder {

    /**
     * Both arguments are ignored, null included.
     */
    public static void record(String spuId, String sellType) {
    }
}
