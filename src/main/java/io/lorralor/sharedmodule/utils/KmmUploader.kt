package io.lorralor.sharedmodule.utils

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import kotlin.math.ceil
import okio.Path.Companion.toPath
import okio.buffer

object KmmUploader {
    private val partSize = 5L * 1024L * 1024L // 5MB

    private val fileSystem = KmmUploaderHelper.defaultFileSystem

    /**
     * Evaluated once, when the object is first initialized.
     */
    private val uploadUrlsPath = when (KmmIdentityManager.systemType) {
        KmmSystemType.APP_TEST_SDK, KmmSystemType.APP_TEST_PATCHER -> "api/apptest/getUploadUrls"
        else -> "api/getUploadUrls"
    }

    /**
     * Example: a 12 MB file gives ceil(12 / 5) = 3 parts (5, 5, 2 MB). An empty file gives 0
     * parts.
     */
    private fun getPartCount(path: String): Int = ceil((getFileSize(path).toDouble()) / partSize).toInt()

    private fun getTotalSize(paths: List<String>): Long = paths.map { getFileSize(it) }.sum()

    private fun getFileSize(path: String): Long {
        val metadata = fileSystem.metadata(path.toPath())
        return metadata.size ?: 0L
    }

    /**
     * 파일 정보 목록을 기반으로 업로드 URL 정보를 얻습니다.
     * @param paths 업로드할 파일 경로 목록
     * @param type 업로드 파일 타입
     * @param isSecure 보안 업로드 여부
     * @return 업로드 URL 정보 목록
     */
    private suspend fun getUploadInfoList(paths: List<String>, type: String, isSecure: Boolean): List<UploadInfo> {
        val fileInfoList = paths.map {
            mapOf(
                "fileName" to it,
                "partCounts" to getPartCount(it)
            )
        }

        val params = mapOf("filesInfo" to fileInfoList, "type" to type, "isSecure" to isSecure)

        // A null result from the call yields no uploads and an empty result list.
        val uploadInfoFromServer = (KmmNetworkManager.routeCall(uploadUrlsPath, params, true) ?: emptyList<Map<String, Any>>()) as List<Map<String, Any>>

        return uploadInfoFromServer.map { UploadInfo(it) }
    }

    /**
     * 파일을 여러 부분으로 업로드합니다.
     * @param path 업로드할 파일 경로
     * @param urls 업로드할 URL 목록
     * @param onProgress 업로드 진행 상황을 콜백으로 받습니다.
     * @return 업로드한 파일의 Part 정보 목록
     */
    private suspend fun uploadParts(
        path: String,
        urls: List<String>,
        onProgress: (uploadedSize: Long) -> Unit
    ): List<Map<String, Any?>> {

        val parts = mutableListOf<Map<String, Any?>>()
        fileSystem.source(path.toPath()).buffer().use { source ->
            for ((index, url) in urls.withIndex()) {
                // request() is true only when a full part is available. Otherwise the rest of the
                // file is read, so only the last part can be shorter.
                val chunk = if (source.request(partSize)) {
                    source.readByteArray(partSize)
                } else {
                    source.readByteArray()
                }

                val httpClient = Platform.httpClient()
                val statement = HttpStatement(HttpRequestBuilder().apply {
                    url(url)
                    setBody(chunk)
                    method = HttpMethod.Put
                }, httpClient)

                val response = statement.execute()
                // Progress grows by the bytes actually sent in this part, not by partSize.
                onProgress(chunk.size.toLong())

                // Part numbers start at 1. ETag is null if the response lacks that header.
                parts.add(mapOf("ETag" to response.headers["ETag"], "PartNumber" to index + 1))
            }
        }
        return parts
    }

    /**
     * 단일 파일을 S3에 업로드합니다.
     * @param path 업로드할 파일 경로
     * @param type 업로드 파일 타입
     * @param isSecure 보안 업로드 여부
     * @param onUploadProgress 업로드 진행 상황을 콜백으로 받습니다.
     * @return 업로드한 파일의 정보
     */
    suspend fun uploadFileToS3(
        path: String?,
        type: String,
        isSecure: Boolean = false,
        onUploadProgress: (uploadedSize: Long, totalSize: Long) -> Unit = { _, _ -> }
    ): Map<String, Any>? {
        // An empty result becomes null.
        return uploadFilesToS3(listOfNotNull(path), type, isSecure, onUploadProgress).firstOrNull()
    }

    /**
     * 다수의 파일을 S3에 업로드합니다.
     * @param paths 업로드할 파일 경로 목록
     * @param type 업로드 파일 타입
     * @param isSecure 보안 업로드 여부
     * @param onUploadProgress 업로드 진행 상황을 콜백으로 받습니다.
     * @return 업로드한 파일의 정보 목록
     */
    suspend fun uploadFilesToS3(
        paths: List<String>,
        type: String,
        isSecure: Boolean = false,
        onUploadProgress: (uploadedSize: Long, totalSize: Long) -> Unit = { _, _ -> }
    ): List<Map<String, Any>> {

        val totalSize = getTotalSize(paths)
        var uploadedSize = 0L

        val onProgress: (Long) -> Unit = {
            uploadedSize += it
            onUploadProgress(uploadedSize, totalSize)
        }

        val results = mutableListOf<Map<String, Any>>()
        val uploadInfoList = getUploadInfoList(paths, type, isSecure)

        // zip pairs upload info with paths by position, so the server must return entries in
        // request order. Any extra entries on either side are dropped.
        for ((uploadInfo, path) in uploadInfoList.zip(paths)) {
            val parts = uploadParts(path, uploadInfo.urls, onProgress)
            results.add(mapOf("uploadId" to uploadInfo.uploadId, "key" to uploadInfo.key, "parts" to parts, "isSecure" to isSecure))
        }

        // Reports completion once after all files, even when no part was uploaded.
        onUploadProgress(totalSize, totalSize)

        return results
    }
}
