/*
 * Reads the danetki list from the server and posts a suggested danetka, both through request,
 * which makes one HTTP call and returns the response body as text. getDanetki maps each object of
 * the returned array to a Danetka field by field. suggest builds a JSON body and ignores the
 * response. A status outside 200 to 299 ends in a NonFatalException, and malformed JSON ends in an
 * exception from org.json.
 */
package com.jalbenex.danetki.data.api

import com.jalbenex.danetki.model.Danetka
import com.jalbenex.danetki.model.Difficulty
import com.jalbenex.danetki.model.SuggestedDanetka
import com.jalbenex.danetki.utils.NonFatalException
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * HTTP client of the danetki server: GET danetki gives a JSON array of danetki, POST suggestions
 * takes a suggested danetka as a JSON object. Calls block, so they run off the main thread.
 */
class DanetkiApi(private val baseUrl: String) {

    fun getDanetki(): List<Danetka> {
        val array = JSONArray(request("GET", "danetki", null))
        return (0 until array.length()).map { i ->
            array.getJSONObject(i).run {
                // A missing field makes getString throw, and a difficulty name that matches no
                // Difficulty constant makes valueOf throw, so one bad object fails the whole list.
                // A JSON null rating becomes a null rating.
                Danetka(getString("id"),
                        getString("title"),
                        getString("description"),
                        getString("answer"),
                        Difficulty.valueOf(getString("difficulty")),
                        if (isNull("rating")) null else getDouble("rating").toFloat(),
                        getString("serverId"))
            }
        }
    }

    fun suggest(suggestion: SuggestedDanetka) {
        request("POST", "suggestions", JSONObject()
                .put("title", suggestion.title)
                .put("description", suggestion.description)
                .put("answer", suggestion.answer)
                .put("author", suggestion.author)
                .toString())
    }

    /**
     * The URL is baseUrl with path appended directly, so baseUrl must end with a slash; for
     * example, a base ending in "/api/" with path "danetki" gives ".../api/danetki".
     */
    private fun request(method: String, path: String, body: String?): String {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                // Kotlin's toByteArray encodes as UTF-8, which matches the charset in the header.
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            // Reading responseCode sends the request and waits for the status. For example, a 404
            // or a 500 both throw here before any body is read.
            if (connection.responseCode !in 200..299) {
                throw NonFatalException("$method $path: HTTP ${connection.responseCode}")
            }
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            // Runs after the return value is read and on every throw, so each call closes its own
            // connection.
            connection.disconnect()
        }
    }

    companion object {
        /**
         * Applies to connecting and to reading separately, so one call can wait about 10 seconds
         * for each.
         */
        private const val TIMEOUT_MS = 10_000
    }
}
