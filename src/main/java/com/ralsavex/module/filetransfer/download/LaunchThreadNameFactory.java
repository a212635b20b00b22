package com.ralsavex.module.filetransfer.download;

import android.support.annotation.Nullable;

import com.ralsavex.module.filetransfer.FileUtils;
import com.ralsavex.module.filetransfer.ThreadNameFactory;

/**
 * Only the id feeds the name; the chunkIndex argument is ignored, so one id maps to one name.
 */
public class LaunchThreadNameFactory implements ThreadNameFactory {

    @Override
    public String resolveName(String id, @Nullable String chunkIndex) {
        return FileUtils.md5(String.format("LaunchThread-%s", id));
    }
}
