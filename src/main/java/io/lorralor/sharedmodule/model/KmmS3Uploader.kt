package io.lorralor.sharedmodule.model

import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.ByteReadChannel
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.manager.KmmIdentityManager

object KmmS3Uploader {

    /**
     * Inline and reified so that setBody keeps the type of T.
     */
    suspend inline fun <reified T> uploadFile(uploadUrl: S3UploadUrl, body: T,
             size: Any): S3UploadCompleteInfo {
        KmmIdentityManager.printToyDebugMessage("uploadFile ${uploadUrl.url}")
        val client = Platform.httpClient()
        val uploadId = uploadUrl.uploadId
        val key = uploadUrl.key
        val url = uploadUrl.url
        // PUT the body to the upload URL; the ETag of the response identifies the uploaded part
        val response = client.put {
            url(url)
            // The engine sets Content-Length itself (a header set here is refused): a streamed body
            // carries size, which must print as the byte length of body.
            if (body is ByteReadChannel) setBody(object : OutgoingContent.ReadChannelContent() {
                override val contentLength = size.toString().toLong()
                override fun readFrom(): ByteReadChannel = body
            }) else setBody(body)
        }

        val eTag = response.headers[HttpHeaders.ETag]
        // Throws NullPointerException when the response has no ETag header.
        return S3UploadCompleteInfo(uploadId, key, eTag!!)
    }
}
