/*
 * Wraps an OkHttp RequestBody: content type and length pass straight through. writeTo pipes the
 * body through a counting sink that calls progress after each chunk with the running total and the
 * full length.
 */
package com.renmetor.frame.common

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Wraps a request body and reports the bytes written so far (upload progress).
 */
class FileRequestBody(
    private val requestBody: RequestBody,
    private val progress: (bytesWritten: Long, contentLength: Long) -> Unit
) : RequestBody() {

    override fun contentType(): MediaType? = requestBody.contentType()

    override fun contentLength(): Long = requestBody.contentLength()

    override fun writeTo(sink: BufferedSink) {
        // Read once before writing. OkHttp uses -1 for an unknown length, and that value reaches
        // progress unchanged.
        val contentLength = contentLength()
        val countingSink = object : ForwardingSink(sink) {
            var bytesWritten = 0L
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                bytesWritten += byteCount
                progress(bytesWritten, contentLength)
            }
        }.buffer()
        requestBody.writeTo(countingSink)
        // buffer() holds bytes back, so without this flush the last chunk would neither reach sink
        // nor be counted.
        countingSink.flush()
    }
}
