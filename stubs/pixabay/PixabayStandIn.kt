// Stand-in for Pixabay's search API and image host, which can't be reached here. It serves
// GET <base>?q=&page=&per_page= from its own catalogue (catalogue.tsv beside this file) and the
// solid-colour JPEG images its answers name, on a free port of 127.0.0.1.
package pixabay

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.imageio.ImageIO

object PixabayStandIn {

    /** The setting that PixabayApiService reads its base URL from. */
    const val BASE_URL_PROPERTY = "pixabay.base.url"
    private const val MAX_TOTAL_HITS = 500

    /** Reported and served sizes: preview, webformat and large image. */
    private val SIZES = listOf(100 to 150, 427 to 640, 853 to 1280)

    private class Photo(val id: Int, val tags: List<String>, val user: String, val colour: Int)

    private val catalogue: List<Photo> by lazy {
        PixabayStandIn::class.java.getResourceAsStream("/pixabay/catalogue.tsv")!!.bufferedReader().readLines()
            .filter { it.isNotBlank() && !it.startsWith("#") }
            .map { line ->
                val (id, tags, user, colour) = line.split("\t")
                Photo(id.toInt(), tags.split(", "), user, colour.toInt(16))
            }
    }

    private var baseUrl: String? = null

    /**
     * Starts the stand-in once and points the app at it; returns its base URL.
     */
    @Synchronized
    fun start(): String {
        baseUrl?.let { return it }
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val url = "http://127.0.0.1:${server.address.port}/"
        server.createContext("/api/") { exchange -> try { search(exchange, url) } finally { exchange.close() } }
        server.createContext("/get/") { exchange -> try { image(exchange) } finally { exchange.close() } }
        server.start()
        System.setProperty(BASE_URL_PROPERTY, "${url}api/")
        baseUrl = "${url}api/"
        return baseUrl!!
    }

    /**
     * No API key is read or checked here, whereas Pixabay rejects a request that lacks a valid key
     * with an error.
     */
    private fun search(exchange: HttpExchange, url: String) {
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val page = query["page"]?.toIntOrNull() ?: 1
        val perPage = query["per_page"]?.toIntOrNull() ?: 20
        val terms = (query["q"] ?: "").lowercase().split(Regex("[^a-z0-9]+")).filter { it.isNotEmpty() }
        val found = catalogue.filter { photo -> terms.all { term -> photo.tags.any { it.split(" ").contains(term) } } }
        val totalHits = minOf(found.size, MAX_TOTAL_HITS)
        if (perPage !in 3..200) return send(exchange, 400, "text/plain", "[ERROR 400] \"per_page\" is out of valid range.".toByteArray())
        if (page < 1 || (page > 1 && (page - 1) * perPage >= totalHits)) {
            return send(exchange, 400, "text/plain", "[ERROR 400] \"page\" is out of valid range.".toByteArray())
        }
        // Every hit reports the same three fixed sizes and points at generated solid-colour
        // images, whereas on Pixabay each photo has its own dimensions and real image content.
        val hits = found.take(totalHits).drop((page - 1) * perPage).take(perPage).map { photo ->
            val (preview, webformat, large) = SIZES.map { (w, h) -> "${url}get/${photo.id}_${w}x$h.jpg" }
            mapOf("id" to photo.id, "pageURL" to "${url}photos/${photo.id}/", "type" to "photo",
                "tags" to photo.tags.joinToString(", "), "user" to photo.user,
                "previewURL" to preview, "previewWidth" to SIZES[0].first, "previewHeight" to SIZES[0].second,
                "webformatURL" to webformat, "webformatWidth" to SIZES[1].first, "webformatHeight" to SIZES[1].second,
                "largeImageURL" to large, "imageWidth" to SIZES[2].first, "imageHeight" to SIZES[2].second)
        }
        val body = Gson().toJson(mapOf("total" to found.size, "totalHits" to totalHits, "hits" to hits))
        send(exchange, 200, "application/json", body.toByteArray())
    }

    /** /get/<id>_<width>x<height>.jpg: the photo's colour at one of the reported sizes. */
    private fun image(exchange: HttpExchange) {
        val match = Regex("/get/(\\d+)_(\\d+)x(\\d+)\\.jpg").matchEntire(exchange.requestURI.path)
        val photo = match?.let { m -> catalogue.find { it.id == m.groupValues[1].toInt() } }
        val size = match?.let { it.groupValues[2].toInt() to it.groupValues[3].toInt() }
        if (photo == null || size !in SIZES) return send(exchange, 404, "text/plain", "Not found".toByteArray())
        val image = BufferedImage(size!!.first, size.second, BufferedImage.TYPE_INT_RGB)
        image.graphics.apply { color = java.awt.Color(photo.colour); fillRect(0, 0, size.first, size.second); dispose() }
        val jpeg = ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
        send(exchange, 200, "image/jpeg", jpeg)
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }
}
