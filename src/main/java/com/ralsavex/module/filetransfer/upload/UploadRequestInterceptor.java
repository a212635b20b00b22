/*
 * Hooks that shape a chunk upload around a caller-chosen parameter type T. ChunkUploadTask calls
 * buildRequest with its ProgressRequestBody and normalized offsets.
 */
package com.ralsavex.module.filetransfer.upload;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public interface UploadRequestInterceptor<T> {
    T createRequestParam(String filePath);

    Request.Builder buildRequest(Request.Builder builder, ProgressRequestBody requestBody,
                                 T requestParam, String filePath, long startOffset, long endOffset);

    String parseResponse(List<Response> responseList, T requestParam, String filePath);

    long queryRemoteOffset(String host, T requestParam);
}
