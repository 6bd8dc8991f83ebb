/*
 * Gets the dictionary's databases ready before the main screen opens. It checks what the server
 * offers and picks a storage directory with enough free space. It then downloads the zipped
 * dictionary, unzips it and copies a bundled favourites database beside it. Work runs in IO
 * coroutines through launchDownloadJob, while view changes are posted with runOnUiThread.
 * downloadJob and downloadTaskId together tell the install button whether a press starts or
 * cancels. The order is check, download, unzip and save the path, then prepareDatabases, which
 * opens MainActivity; later resumes with a saved, readable dict.db go straight to
 * prepareDatabases.
 */
package com.milenex.dict.enmalay.free

import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.os.Environment
import android.preference.PreferenceManager
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import codec.ProgressState
import codec.TextDownloader
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.NumberFormat
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlin.math.round

class DbDownloadActivity : Activity() {

    /**
     * Set once a check finds a database size above zero; while true, onResume does no further
     * work.
     */
    private var dictDbAvailable = false
    /**
     * Holds the helper that UnzipDatabaseAction uses to extract the downloaded archive.
     */
    private var progressState = ProgressState()

    /**
     * Id of the running PRDownloader task; non-null from startDbDownload until a completion or
     * failure handler clears it, so during that span the install button treats a press as cancel.
     */
    private var downloadTaskId: Int? = null
    /**
     * Coroutine of the current check or unzip step; cleared by the job itself before its next
     * step, or by the button on cancel.
     */
    private var downloadJob: Job? = null
    private lateinit var statusDownloadingText: TextView
    private lateinit var availablePhoneMemText: TextView
    private lateinit var availableSdText: TextView
    private lateinit var freePhoneMemText: TextView
    private lateinit var freeSdText: TextView
    private lateinit var installToText: TextView
    private lateinit var statusDownloadVolText: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var installButton: Button
    private lateinit var recommendWiFiTextView: TextView
    private lateinit var progressBarLoader: ProgressBar
    private lateinit var appState: MyApplication
    private lateinit var chk: DictInfoLoader
    /**
     * Target directory for dict.db, dict.db.zip and fav.db; empty means no usable location was
     * found.
     */
    private var dbDirectory: String = ""
    /**
     * Parent of the app's files directory, under which the internal databases folder is made.
     */
    private var dataDirPath: String? = null

    /**
     * Runs inside an IO coroutine, where chk.load() blocks; views are only touched in posted
     * runOnUiThread blocks, which is also where getStoragePath and getInternalDbPath run, since
     * both edit views. The load result it returns is what StartDownloadCallback needs to be true.
     */
    private fun checkDatabase(): Boolean {
        runOnUiThread {
            progressBarLoader.visibility = View.VISIBLE
            installButton.visibility = View.GONE
            statusDownloadingText.text = getString(R.string.label_checkingdb)
        }
        val res = chk.load()
        runOnUiThread {
            installButton.visibility = View.VISIBLE
            progressBarLoader.visibility = View.GONE
            if (chk.dictDbSize > 0) {
                dictDbAvailable = true
                // Zip size in MB rounded to two decimals, e.g. 1,500,000 bytes is 1.4305 MB, times
                // 100 is 143.05, rounded to 143, giving 1.43.
                val dictZipVolMb: Float =
                    (round(chk.dictDbZipSize.toFloat() / 1024f / 1024f * 100f) / 100f)
                statusDownloadVolText.text = getString(R.string.label_downloadsize) + " " + dictZipVolMb.toString() + " " + getString(
                    R.string.label_MB
                )
                statusDownloadVolText.visibility = View.VISIBLE
                statusDownloadingText.text = ""
                // Both paths are computed so both free-space lines get filled, even though
                // external storage wins below.
                val phoneStoragePath: String = getInternalDbPath(chk)
                val sdStoragePath: String = getStoragePath(chk)
                showNetworkAdvice()

                // External storage is preferred when it has room and internal is the fallback;
                // with neither, the install button is hidden and dbDirectory stays empty, so
                // StartDownloadCallback starts nothing.
                if (sdStoragePath != "") {
                    dbDirectory = sdStoragePath
                    installToText.text = getString(R.string.label_installtosdcard)
                } else if (phoneStoragePath != "") {
                    dbDirectory = phoneStoragePath
                    installToText.text = getString(R.string.label_installtophone)
                } else {
                    dbDirectory = ""
                    installToText.text = ""
                    installToText.visibility = View.GONE
                    installButton.visibility = View.GONE
                    return@runOnUiThread
                }
                installToText.visibility = View.VISIBLE
            } else {
                installToText.visibility = View.GONE
                installToText.text = ""

                statusDownloadVolText.visibility = View.GONE
                statusDownloadVolText.text = ""
                installButton.visibility = View.GONE

                statusDownloadingText.text = getString(R.string.label_problemdownload)
            }
        }
        return res
    }

    // Recommends Wi-Fi for the download, by the kind of network connected
    private fun showNetworkAdvice() {
        val networkType: Int? = TextDownloader().networkType(baseContext)
        // Any value other than 0 or 1, including null, hides the advice.
        when (networkType) {
            0 -> {
                recommendWiFiTextView.text = getString(R.string.warn_mobilenetwork)
                recommendWiFiTextView.visibility = View.VISIBLE
            }
            1 -> {
                recommendWiFiTextView.text = getString(R.string.warn_wifinetwork)
                recommendWiFiTextView.visibility = View.VISIBLE
            }
            else -> {
                recommendWiFiTextView.visibility = View.GONE
            }
        }
    }

    /**
     * Always runs checkDatabase first, then hands its result to nextStep on the same IO thread.
     */
    private fun launchCheckedDownload(nextStep: (continueDownload: Boolean) -> Unit) {
        launchDownloadJob({ checkDatabase() }, nextStep)
    }

    private fun launchDownloadJob(
        taskAction: () -> Boolean,
        nextStep: (continueDownload: Boolean) -> Unit
    ) {
        // started only once it is stored, and stored while its task runs, so that the button can cancel it
        val job = GlobalScope.launch(Dispatchers.IO, CoroutineStart.LAZY) {
            // Blocks the IO thread until the task ends; cancelling the job does not interrupt the
            // task itself.
            val result = taskAction.invoke()
            // If the button or onDestroy cancelled the job while the task ran, this throws
            // CancellationException, so downloadJob is left as the canceller set it and nextStep
            // never runs.
            ensureActive()
            // Cleared before nextStep so a press after this point starts a new check instead of
            // cancelling a finished job.
            downloadJob = null
            nextStep(result)
        }
        downloadJob = job
        job.start()
    }

    private fun openMainActivity() {
        val intent = Intent(appState, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Returns the app's external files directory when storage is mounted, has room and the
     * directory exists or can be made; otherwise shows the not-available warning and returns an
     * empty string. Must run on the UI thread since it edits views.
     */
    private fun getStoragePath(chk: DictInfoLoader): String {
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val freeBytes: Long = try {
                getExternalFilesDir(null)!!.usableSpace
            } catch (e: Exception) {
                return ""
            }
            val freeMb: Float = (round(freeBytes.toFloat() / 1024f / 1024f * 100f) / 100f)
            // Room for the database, its zip and images plus an 8192-byte margin, e.g. 40,000,000
            // + 12,000,000 + 0 + 8192 = 52,008,192 bytes needed.
            val needBytes: Int = chk.dictDbSize + chk.dictDbZipSize + chk.imagesSize + 8192
            if (needBytes > freeBytes) {
                freeSdText.visibility = View.GONE
                availableSdText.visibility = View.VISIBLE
                availableSdText.text = getString(R.string.warn_sIsNotAvailable)
                return ""
            }
            freeSdText.text = freeMb.toString() + " " + getString(R.string.label_MBfree)
            freeSdText.visibility = View.VISIBLE
            availableSdText.visibility = View.VISIBLE
            val dataDir: String = try {
                getExternalFilesDir(null)!!.absolutePath
            } catch (e: Exception) {
                return ""
            }
            val dbDir = File(dataDir)
            if (!dbDir.isDirectory && !dbDir.mkdirs()) {
                freeSdText.visibility = View.GONE
                availableSdText.visibility = View.VISIBLE
                availableSdText.text = getString(R.string.warn_sIsNotAvailable)
                return ""
            }
            return dataDir
        }
        freeSdText.visibility = View.GONE
        availableSdText.visibility = View.VISIBLE
        availableSdText.text = getString(R.string.warn_sIsNotAvailable)
        return ""
    }

    /**
     * Same space check against the data partition with a 100000-byte margin; on success it makes,
     * if needed, and returns the databases folder under dataDirPath.
     */
    private fun getInternalDbPath(chk: DictInfoLoader): String {
        val freeBytes: Long = Environment.getDataDirectory().usableSpace
        val freeMb: Float = round(freeBytes.toFloat() / 1024f / 1024f * 100f) / 100f
        val needBytes: Long = (chk.dictDbSize + chk.dictDbZipSize + chk.imagesSize + 100000).toLong()
        if (needBytes > freeBytes) {
            freePhoneMemText.text = getString(R.string.warn_noName)
            availablePhoneMemText.visibility = View.GONE
            freePhoneMemText.visibility = View.VISIBLE
            return ""
        }
        availablePhoneMemText.visibility = View.VISIBLE
        freePhoneMemText.text = freeMb.toString() + " " + getString(R.string.label_MBfree)
        freePhoneMemText.visibility = View.VISIBLE

        val directoryPath = "$dataDirPath/databases"
        val directory = File(directoryPath)
        if (!directory.isDirectory && !directory.mkdirs()) {
            availableSdText.text = getString(R.string.warn_noName)
            availableSdText.visibility = View.VISIBLE
            freeSdText.visibility = View.GONE
            return ""
        }
        return directoryPath
    }

    /**
     * dict.db counts as present only when the file exists, is non-empty and opens read-write; the
     * database is closed straight after the test.
     */
    private fun hasDictDb(): Boolean {
        val dbPath = dbDirectory + "/dict.db"
        val dictDb = File(dbPath)
        val dbSize = dictDb.length()
        if (!dictDb.exists()) return false
        if (dbSize == 0L) return false
        val db = try {
            SQLiteDatabase.openDatabase(
                dbPath, null,
                SQLiteDatabase.OPEN_READWRITE
            )
        } catch (e: SQLiteException) {
            return false
        }
        db.close()
        return true
    }

    private fun hasFavDb(): Boolean {
        // The expected size is what available() reports for the bundled asset; any read failure
        // counts as no favourites database.
        val favDbSize = try {
            val ins = assets.open("fav.db")
            val size = ins.available().toLong()
            ins.close()
            size
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
        val dbPath = dbDirectory + "/fav.db"
        val dictDb = File(dbPath)
        val dbSize = dictDb.length()
        if (!dictDb.exists()) return false
        // A copy smaller than the asset is deleted so copyFavDbFromAssets can write a fresh one.
        if (dbSize < favDbSize) {
            dictDb.delete()
            return false
        }
        val db = try {
            SQLiteDatabase.openDatabase(
                dbPath, null,
                SQLiteDatabase.OPEN_READWRITE)
        } catch (e: SQLiteException) {
            return false
        }
        db.close()
        return true
    }

    /**
     * Deletes any fav.db in dbDirectory and streams the asset over it in 1024-byte chunks; any
     * exception returns false, possibly after part of the file was written.
     */
    private fun copyFavDbFromAssets(): Boolean {
        try {
            assets.open("fav.db").use { ins ->
                val outPath = dbDirectory + "/fav.db"
                File(outPath).delete()
                FileOutputStream(outPath).use { out ->
                    val buffer = ByteArray(1024)
                    var read: Int
                    while (ins.read(buffer).also { read = it } > 0) {
                        out.write(buffer, 0, read)
                    }
                    out.flush()
                }
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    private fun prepareDatabases() {
        // The copy is only tried when the existing fav.db fails hasFavDb; if both fail, a new
        // check runs with no follow-up step.
        if (hasFavDb() || copyFavDbFromAssets()) openMainActivity()
        else launchCheckedDownload { }
    }

    private fun startDbDownload(
        targetDirPath: String,
        allFilesDownloadedAction: () -> Unit,
        onDownloadFailedAction: () -> Unit,
        onDownloadCancelledAction: () -> Unit
    ){
        // The URL is the download_server preference or its default, then projname, dbtype and the
        // dbVersion found by the check, then dict.db.zip; the archive is saved as dict.db.zip in
        // targetDirPath.
        downloadTaskId = PRDownloader.download(
                appState.prefs.getString("download_server", "https://www.downloads.example/") +
                        getString(R.string.projname) + "/" +
                        getString(R.string.dbtype) + "/" +
                        chk.dbVersion + "/"
                        + "dict.db.zip",
                targetDirPath,
                "dict.db.zip"
            )
                .build()
                .setOnCancelListener { onDownloadCancelledAction() }
                .setOnProgressListener { progress ->
                    runOnUiThread {
                        progressBar.visibility = View.VISIBLE
                        val formatter: NumberFormat = NumberFormat.getInstance()
                        formatter.isGroupingUsed = true
                        // Byte counts are cast to Int for the bar's range; the label shows
                        // kilobytes with locale grouping, e.g. 2,560,000 bytes becomes 2500, shown
                        // as 2,500 where the locale groups with commas.
                        progressBar.max = progress.totalBytes.toInt()
                        progressBar.progress = progress.currentBytes.toInt()
                        val totalDownloaded = formatter.format(progress.currentBytes / 1024)
                        statusDownloadingText.text =
                            getString(R.string.label_downloading) + " " + totalDownloaded + " " + getString(
                                R.string.label_KB
                            )
                    }
                }
                .start(object : OnDownloadListener {
                    // Completion and error are passed straight to the caller's actions, and the
                    // error details are dropped.
                    override fun onDownloadComplete() {
                        allFilesDownloadedAction()
                    }

                    override fun onError(error: Error?) {
                        onDownloadFailedAction()
                    }
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dbdownload_activity)
        // Requires the application object to be MyApplication; chk loads the dictionary details
        // that every later step reads.
        appState = this.applicationContext as MyApplication
        chk = DictInfoLoader(appState)
        dataDirPath = baseContext.filesDir.parentFile?.path
        // Get the widgets reference from XML layout
        statusDownloadingText = findViewById(R.id.db_download_DownloadingTextView)
        availablePhoneMemText = findViewById(R.id.db_download_FreePhoneMemTextView)
        availableSdText = findViewById(R.id.db_download_FreeSdCardTextView)
        freePhoneMemText = findViewById(R.id.db_download_MBFreePhoneMemTextView)
        freeSdText = findViewById(R.id.db_download_MBFreeSdCardTextView)
        installToText = findViewById(R.id.db_download_DbInstallToTextView)
        statusDownloadVolText = findViewById(R.id.db_download_DownloadVolTextView)
        progressBar = findViewById(R.id.db_download_progressBar)
        installButton = findViewById(R.id.db_download_InstallButton)
        recommendWiFiTextView = findViewById(R.id.db_download_recommendWiFiTextView)
        progressBarLoader = findViewById(R.id.db_download_progressBarLoader)
        statusDownloadingText.text = ""

        availablePhoneMemText.visibility = View.GONE
        availableSdText.visibility = View.GONE
        freePhoneMemText.visibility = View.GONE
        freeSdText.visibility = View.GONE
        installToText.visibility = View.GONE
        statusDownloadVolText.visibility = View.GONE
        progressBar.visibility = View.GONE

        // A stored job or task id means work is under way, so the press cancels both and restores
        // the Download label; otherwise it starts the check, whose callback begins the download.
        installButton.setOnClickListener {
            if (downloadJob != null || downloadTaskId != null) {
                downloadTaskId?.let { PRDownloader.cancel(it) }
                downloadJob?.cancel()
                downloadJob = null
                installButton.setText(R.string.label_download)
                progressBar.visibility = View.GONE
                statusDownloadingText.text = getString(R.string.label_cancelinginstallation)
            } else {
                installButton.setText(R.string.label_cancel)
                launchCheckedDownload(StartDownloadCallback(this))
            }
        }
    }

    override fun onDestroy() {
        // Stops any download and coroutine so neither carries on after the screen is gone; a
        // cancelled job also skips its next step.
        downloadTaskId?.let { PRDownloader.cancel(it) }
        downloadJob?.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Skipped once a check has found a database, so coming back to this screen does not repeat
        // the work.
        if (!dictDbAvailable) {
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(baseContext)
            dbDirectory = defaultSharedPreferences.getString("dbpath","") ?: ""
            showNetworkAdvice()
            // With a saved path whose dict.db opens, the databases are prepared and this returns
            // early; if that throws, or dict.db is missing, a plain check runs instead.
            if (dbDirectory != "") {
                val dbCheckIsSuccessful: (Boolean) -> Unit =
                    if (hasDictDb()) {
                        try {
                            prepareDatabases()
                            return
                        } catch (e: Exception) {
                            { _ -> }
                        }
                    }
                    else {
                        { _ -> }
                    }
                launchCheckedDownload(dbCheckIsSuccessful)
            }
            else launchCheckedDownload { }
        }
    }

    /**
     * Passes each result straight on to the wrapped function.
     */
    private class ForwardingBooleanCallback(
        private val delegate: (Boolean) -> Unit,
    ) : (Boolean) -> Unit {
        override fun invoke(value: Boolean) = onResult(value)
        private fun onResult(value: Boolean) {
            delegate(value)
        }
    }

    /**
     * Accepts a result and does nothing with it.
     */
    private object NoOpBooleanCallback : (Boolean) -> Unit {
        override fun invoke(value: Boolean) = onResult(value)
        private fun onResult(value: Boolean) {
            /* no-op */
        }
    }

    /**
     * Follow-up for a check started by the install button. On a true result it starts the download
     * into dbDirectory, and both failure and cancellation show the failed state.
     */
    private class StartDownloadCallback(
        private val activity: DbDownloadActivity,
    ) : (Boolean) -> Unit {
        override fun invoke(value: Boolean) = onConfirmed(value)
        private fun onConfirmed(value: Boolean) {
            if (!value) return
            // after the check's screen update, posted before, which chooses the directory or finds none
            activity.runOnUiThread {
                if (activity.dbDirectory != "") activity.startDbDownload(
                    activity.dbDirectory,
                    ShowInstallingAction(activity),
                    ShowDownloadFailedAction(activity),
                    ShowDownloadFailedAction(activity),
                )
            }
        }

        /**
         * Runs once the archive has downloaded. It clears the task id and starts a new job that
         * unzips and then prepares the databases, so the button can cancel the unzip step.
         */
        private class ShowInstallingAction(
            private val activity: DbDownloadActivity,
        ) : () -> Unit {
            override fun invoke() = showInstallingState()
            private fun showInstallingState() {
                activity.downloadTaskId = null
                activity.statusDownloadingText.setText(activity.getString(R.string.downloading))
                activity.launchDownloadJob(
                    UnzipDatabaseAction(activity),
                    PrepareDatabasesAction(activity),
                )
            }

            // Extracts the downloaded archive and stores the database location
            private class UnzipDatabaseAction(
                private val activity: DbDownloadActivity,
            ) : () -> Boolean {
                /**
                 * Extracts into dbDirectory, then saves that path under dbpath, which onResume
                 * reads on later starts, and in MyApplication.dbPath; it always returns true.
                 */
                override fun invoke(): Boolean {
                    activity.progressState.unzip(
                        File("${activity.dbDirectory}/dict.db.zip"),
                        activity.dbDirectory,
                    )
                    val prefs = PreferenceManager.getDefaultSharedPreferences(activity.baseContext)
                    val editor = prefs.edit()
                    editor.putString("dbpath", activity.dbDirectory)
                    editor.apply()
                    MyApplication.dbPath = activity.dbDirectory
                    return true
                }
            }

            private class PrepareDatabasesAction(
                private val activity: DbDownloadActivity,
            ) : (Boolean) -> Unit {
                override fun invoke(value: Boolean) = onResult(value)
                /**
                 * Ignores the result and runs prepareDatabases on the job's IO thread, which opens
                 * MainActivity once fav.db is in place.
                 */
                private fun onResult(value: Boolean) {
                    activity.prepareDatabases()
                }
            }
        }

        /**
         * Shows the completed state with the open_app label and clears the task id, so the next
         * press is taken as a start, not a cancel.
         */
        private class ShowInstallReadyAction(
            private val activity: DbDownloadActivity,
        ) : () -> Unit {
            override fun invoke() = showInstallComplete()
            private fun showInstallComplete() {
                activity.progressBar.visibility = View.GONE
                activity.statusDownloadingText.text = activity.getString(R.string.install_completed)
                activity.installButton.setText(R.string.open_app)
                activity.downloadTaskId = null
            }
        }

        /**
         * Shows the failed state; clearing the task id means the next press starts a new check
         * rather than cancelling.
         */
        private class ShowDownloadFailedAction(
            private val activity: DbDownloadActivity,
        ) : () -> Unit {
            override fun invoke() = showDownloadFailed()
            private fun showDownloadFailed() {
                activity.progressBar.visibility = View.GONE
                activity.statusDownloadingText.text = activity.getString(R.string.failed)
                activity.installButton.setText(R.string.open_app)
                activity.downloadTaskId = null
            }
        }
    }

    private object NoOpBooleanHandler : (Boolean) -> Unit {
        override fun invoke(value: Boolean) = onResult(value)
        private fun onResult(value: Boolean) {
        }
    }

    /**
     * Adapts two plain functions to PRDownloader's listener: completion calls successCallback, any
     * error calls failureCallback, and the error itself is dropped.
     */
    private class DownloadResultListener(
        private val successCallback: () -> Unit,
        private val failureCallback: () -> Unit,
    ) : OnDownloadListener {
        override fun onDownloadComplete() {
            successCallback()
        }

        override fun onError(error: Error?) {
            failureCallback()
        }
    }

    private object NoOpBooleanAction : (Boolean) -> Unit {
        override fun invoke(value: Boolean) = onResult(value)
        private fun onResult(value: Boolean) {
        }
    }

    private object NoOpBooleanListener : (Boolean) -> Unit {
        override fun invoke(value: Boolean) = onResult(value)
        private fun onResult(value: Boolean) {
        }
    }
    companion object
}
