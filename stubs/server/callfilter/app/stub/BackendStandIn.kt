// Stands in for the app's own backend (database archives, mc.php messages, online lookup, licence
// server, review and block reports under .example host names), which can't be had. It runs in
// the test or launcher JVM on loopback only: a MockWebServer in tunnel-proxy TLS mode with a
// certificate for every backend name in stubs/server/hosts, trusted through
// javax.net.ssl.trustStore and reached through https.proxyHost/https.proxyPort (see
// the README, "Stand-ins (`stubs/`)"). Every answer is computed from stubs/server/numbers.txt
// (BackendData.kt), except an mc.php body a test sets in mcAnswer; nothing is canned.
package callfilter.app.stub

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okio.Buffer
import java.io.File
import java.io.FileOutputStream
import java.net.InetAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList

class BackendStandIn private constructor(val data: BackendData) {

    /** One request the app sent (CONNECT tunnels are not recorded). */
    data class Call(
        val method: String,
        val host: String,
        val port: Int,
        val path: String,
        val query: Map<String, String>,
        val form: Map<String, String>,
        val body: String
    )

    private val server = MockWebServer()
    private val recorded = CopyOnWriteArrayList<Call>()
    private val savedProperties = LinkedHashMap<String, String?>()

    /** The requests recorded so far, oldest first (a snapshot). */
    val requests: List<Call> get() = recorded.toList()

    val port: Int get() = server.port

    /** What mc.php answers in place of the data set's message, where a test sets it. */
    @Volatile var mcAnswer: String? = null

    /**
     * Waits up to [timeoutMs] for a request matching [predicate] among those recorded from index
     * [since] on (e.g. `requests.size` taken before the action); null if none came.
     */
    fun await(since: Int = 0, timeoutMs: Long = 10_000, predicate: (Call) -> Boolean): Call? {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            recorded.drop(since).firstOrNull(predicate)?.let { return it }
            if (System.currentTimeMillis() > end) return null
            Thread.sleep(20)
        }
    }

    /** Stops the server and puts back the proxy properties it replaced. */
    fun shutdown() {
        synchronized(Companion) {
            if (running === this) running = null
            server.shutdown()
            for ((key, value) in savedProperties) {
                if (value == null) System.clearProperty(key) else System.setProperty(key, value)
            }
        }
    }

    private fun launch(names: List<String>) {
        val certificate = certificate(names)
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true)
        server.dispatcher = object : Dispatcher() {
            // The tunnel only upgrades to TLS when both peek() and the CONNECT answer say so.
            override fun peek() = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.method == "CONNECT") peek() else answer(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        setProperty("https.proxyHost", "127.0.0.1")
        setProperty("https.proxyPort", server.port.toString())
    }

    /**
     * One certificate for the whole JVM (kept in a file named by a system property, since each
     * Robolectric sandbox loads this class anew): the TLS layer caches the trust store it first
     * reads, so a new certificate per start would not be trusted.
     */
    private fun certificate(names: List<String>): HeldCertificate {
        System.getProperty(CERTIFICATE_FILE)?.let { return HeldCertificate.decode(File(it).readText()) }
        val certificate = HeldCertificate.Builder()
            .commonName("backend stand-in")
            .apply { names.forEach { addSubjectAlternativeName(it) } }
            .addSubjectAlternativeName("127.0.0.1")
            .build()
        val keyStore = KeyStore.getInstance("PKCS12")
        keyStore.load(null, null)
        keyStore.setCertificateEntry("backend-stand-in", certificate.certificate)
        val trustStore = File.createTempFile("backend-stand-in", ".p12").apply { deleteOnExit() }
        FileOutputStream(trustStore).use { keyStore.store(it, PASSWORD.toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", trustStore.path)
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        val pem = File.createTempFile("backend-stand-in", ".pem").apply { deleteOnExit() }
        pem.writeText(certificate.certificatePem() + certificate.privateKeyPkcs8Pem())
        System.setProperty(CERTIFICATE_FILE, pem.path)
        return certificate
    }

    private fun setProperty(key: String, value: String) {
        if (key !in savedProperties) savedProperties[key] = System.getProperty(key)
        System.setProperty(key, value)
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        // The backend name travels in the Host header (requestUrl names the server's own address).
        val authority = (request.getHeader("Host") ?: request.getHeader(":authority") ?: "").lowercase()
        val host = authority.substringBefore(":")
        val port = authority.substringAfter(":", "").toIntOrNull() ?: 443
        val path = url.encodedPath
        val body = request.body.clone().readUtf8()
        val form = if (request.getHeader("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) {
            body.split("&").filter { it.isNotEmpty() }.associate {
                val name = it.substringBefore("=")
                URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
            }
        } else emptyMap()
        val query = url.queryParameterNames.associateWith { url.queryParameter(it) ?: "" }
        val method = request.method ?: ""
        recorded += Call(method, host, port, path, query, form, body)

        return when {
            // The licence server stand-in refuses every licence, whatever it is sent.
            host == LICENCE_HOST && path == "/secureReceiver3v1.php" -> MockResponse().setResponseCode(204)

            host in ARCHIVE_HOSTS && path in FULL_ARCHIVES + DELTA_ARCHIVES -> {
                val archive = if (path in FULL_ARCHIVES) data.fullArchive else data.deltaArchive
                when (method) {
                    "HEAD" -> MockResponse().setHeader("Content-Type", "application/zip")
                        .setHeader("Content-Length", archive.size)
                    "GET" -> MockResponse().setHeader("Content-Type", "application/zip")
                        .setBody(Buffer().write(archive)) // sets Content-Length
                    else -> MockResponse().setResponseCode(405)
                }
            }

            host in ARCHIVE_HOSTS && path == "/mc.php" && method == "POST" -> text(mcAnswer ?: data.message ?: "0")

            host == API_HOST && (path == "/int-api/review" || path == "/int-api/blocked") && method == "POST" ->
                MockResponse().setResponseCode(200)

            host == API_HOST && path.startsWith("/int-api/") && method == "GET" ->
                text(data.find(path.removePrefix("/int-api/"))?.onlineAnswer ?: "0")

            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun text(s: String) = MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(s)

    companion object {
        /** The data set, read from the working directory (the project root under surefire). */
        const val DATA_FILE = "stubs/server/numbers.txt"
        /** The backend names (also given to the JVM as -Djdk.net.hosts.file). */
        const val HOSTS_FILE = "stubs/server/hosts"

        const val API_HOST = "callfilter.example"
        const val LICENCE_HOST = "licensing.example"
        val ARCHIVE_HOSTS = setOf("api3.blocklist.example", "api2.blocklist.example", "api.blocklistmirror.example")
        val FULL_ARCHIVES = setOf("/iidata6.zip", "/mainpremium.zip")
        val DELTA_ARCHIVES = setOf("/dddata.zip", "/deltapremium.zip")

        private const val PASSWORD = "changeit"
        private const val CERTIFICATE_FILE = "callfilter.stub.certificate"

        @Volatile private var running: BackendStandIn? = null

        /**
         * Starts the stand-in on a free loopback port and points the JVM's HTTPS proxy and trust
         * store at it; returns the running one if it is already up.
         */
        @JvmStatic
        @Synchronized
        fun start(): BackendStandIn {
            running?.let { return it }
            val names = File(HOSTS_FILE).readLines()
                .map { it.substringBefore("#").trim() }
                .filter { it.isNotEmpty() }
                .flatMap { it.split(Regex("\\s+")).drop(1) }
                .distinct()
            val standIn = BackendStandIn(BackendData.read(File(DATA_FILE)))
            standIn.launch(names)
            running = standIn
            return standIn
        }

        /** The running stand-in, or null. */
        @JvmStatic
        fun running(): BackendStandIn? = running
    }
}
