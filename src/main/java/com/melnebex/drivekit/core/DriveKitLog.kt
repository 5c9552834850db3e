/*
 * Sends error and info messages to Logcat and, once enableLogging has succeeded, also appends them
 * to one text file per month under the app's external files directory. enableLogging fixes the
 * file for the current month, and both it and disableLogging delete month files that are two or
 * more months old. getLogUriFile zips the previous and current month files into one archive and
 * returns a content Uri for it through a FileProvider. All state lives in shared mutable fields,
 * so nothing is written to file or exported until enableLogging has run with mounted storage.
 */
package com.melnebex.drivekit.core

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.BufferedOutputStream
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.Calendar
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * This object is responsible for logs and write them if wanted by user.
 */

object DriveKitLog {

    /**
     * Set together with writeLog by enableLogging and disableLogging; gates getLogUriFile.
     */
    var isLoggingEnabled = false
    var showInConsole = true
    internal var logDirectory: File? = null
    private var writeLog = false
    /**
     * Chosen only in enableLogging, so a process that runs past the end of a month keeps appending
     * to the earlier month's file until logging is enabled again.
     */
    private var currentLogFile: File? = null
    /**
     * A file is deleted when the current month index minus the file's month index is this value or
     * more.
     */
    private const val LOG_MONTHS_FILE_EXPIRATION = 2
    internal const val ZIP_FILENAME = "dk-logs.zip"

    /**
     * Log an error message.
     */
    fun e(tag: String, message: String) {
        if (showInConsole) {
            Log.e(tag, message)
        }
        if (writeLog) {
            // Each line reads level, current date and time, tag and message, separated by " : ".
            currentLogFile?.let { writeLog("ERROR : ${Date()} : $tag : $message") }
        }
    }

    /**
     * Log an info message.
     */
    fun i(tag: String, message: String) {
        if (showInConsole) {
            Log.i(tag, message)
        }
        if (writeLog) {
            currentLogFile?.let { writeLog("INFO : ${Date()} : $tag : $message") }
        }
    }

    internal fun enableLogging(logPath: String, showInConsole: Boolean = true) {
        // When storage is not mounted as writable, nothing changes and no error is reported.
        if (isExternalStorageWritable() && isExternalStorageReadable()) {
            val logDirectory = buildDirectory(logPath)
            if (!logDirectory.exists()) {
                // mkdir creates only the last directory of the path, not missing parents.
                logDirectory.mkdir()
            }
            DriveKitLog.logDirectory = logDirectory
            currentLogFile = File(logDirectory, buildFileName())
            writeLog = true
            this.showInConsole = showInConsole
            isLoggingEnabled = true
            // Runs after logDirectory is set because cleanFiles lists that directory.
            cleanFiles()
        }
    }

    /**
     * logDirectory and currentLogFile are kept, so old files in the last-used directory are still
     * pruned, while recent files stay on disk.
     */
    internal fun disableLogging(showInConsole: Boolean = true) {
        writeLog = false
        isLoggingEnabled = false
        this.showInConsole = showInConsole
        cleanFiles()
    }

    fun getLogUriFile(context: Context): Uri? {
        // Returns null whenever logging is disabled, even if log files remain on disk.
        return if (isLoggingEnabled) getZippedLogUriFiles(context) else null
    }

    private fun getZippedLogUriFiles(context: Context): Uri? {
        val filesToZip = mutableListOf<File>()
        val previousMonthFile = File(logDirectory, buildPreviousMonthFileName())
        // When logging was enabled last month, currentLogFile is the previous month's file; this
        // check keeps it from being added twice, which ZipOutputStream would reject as a duplicate
        // entry.
        if (previousMonthFile.exists() && previousMonthFile != currentLogFile) {
            filesToZip.add(previousMonthFile)
        }
        currentLogFile?.takeIf { it.exists() }?.also { filesToZip.add(it) }
        // The archive has a fixed name and is overwritten on each export.
        val zippedUriFile = File(logDirectory, ZIP_FILENAME)

        // use closes the stream, which writes the zip's central directory before the file is
        // shared.
        ZipOutputStream(BufferedOutputStream(FileOutputStream(zippedUriFile), 8192)).use { output ->
            filesToZip.forEach { file ->
                output.putNextEntry(ZipEntry(file.name))
                // Each entry is named by the bare file name; the next putNextEntry or close ends
                // the previous entry.
                FileInputStream(file).buffered().use { it.copyTo(output) }
            }
        }
        return if (zippedUriFile.exists() || zippedUriFile.canRead())
            // The authority must match a FileProvider declared in the app manifest as
            // "<packageName>.provider" whose paths cover this directory, or getUriForFile throws
            // IllegalArgumentException.
            FileProvider.getUriForFile(
                context,
                "${context.packageName}.provider",
                zippedUriFile
            ) else null
    }

    private fun isExternalStorageWritable(): Boolean {
        return (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState())
    }

    private fun isExternalStorageReadable(): Boolean {
        // Read-only media also counts as readable.
        return setOf(Environment.MEDIA_MOUNTED, Environment.MEDIA_MOUNTED_READ_ONLY)
            .contains(Environment.getExternalStorageState())
    }

    private fun buildFileName(): String {
        val now = Calendar.getInstance()
        return computeFileName(now)
    }

    private fun buildPreviousMonthFileName(): String {
        val now = Calendar.getInstance()
        // Rolling back one month also moves the year back, so January gives December of the year
        // before.
        now.add(Calendar.MONTH, -1)
        return computeFileName(now)
    }

    private fun computeFileName(calendar: Calendar): String {
        // Calendar.MONTH counts from 0, hence the +1, and the month is not zero-padded: MONTH 2 in
        // year Y gives "log-Y-3.txt".
        return "log-" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + ".txt"
    }

    private fun buildDirectory(logPath: String): File {
        // Needs DriveKit.applicationContext to be set, otherwise !! throws; the first entry is the
        // primary external storage.
        val externalFilesDirs = ContextCompat.getExternalFilesDirs(DriveKit.applicationContext!!, null)
        return File(externalFilesDirs[0].absolutePath + "/" + logPath)
    }

    private fun cleanFiles() {
        val now = Calendar.getInstance()
        // Counting months as year * 12 + month lets differences cross year boundaries: in January
        // of year Y, a file for November of Y-1 gives a diff of 2 and is deleted, while December
        // of Y-1 gives 1 and is kept.
        val nowMonth = now[Calendar.YEAR] * 12 + now[Calendar.MONTH] + 1
        // Only names of the form computeFileName builds are matched, so the zip archive and other
        // files are left alone.
        val filenameRegexp = Regex("^log-(\\d{4})-(\\d{1,2}).txt$")
        // list returns null when the directory is missing or logDirectory is unset, and then
        // nothing is deleted.
        logDirectory?.list { _, name ->
            return@list filenameRegexp.matches(name)
        }?.forEach {
            val file = File(logDirectory, it)
            if (file.exists()) {
                filenameRegexp.find(it)?.destructured?.let { (y, m) ->
                    val yearInt = y.toIntOrNull()
                    if (yearInt != null) {
                        m.toIntOrNull()?.also { monthInt ->
                            val fileMonth = yearInt * 12 + monthInt
                            val diff = nowMonth - fileMonth
                            if (diff >= LOG_MONTHS_FILE_EXPIRATION) {
                                try {
                                    if (file.delete()) {
                                        // These messages go through i and e, so with file logging
                                        // on they are also appended to the current log file.
                                        i(DriveKitCoreConstants.TAG, "Log file deleted : $it")
                                    } else {
                                        e(DriveKitCoreConstants.TAG, "Cannot delete file : $it")
                                    }
                                } catch (e: IOException) {
                                    e(DriveKitCoreConstants.TAG, "Cannot delete file : $it with reason : $e")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the file in append mode for every message and closes it through use, so each line
     * reaches the file at once; any failure is printed and dropped, never thrown to the caller.
     */
    private fun writeLog(message: String) {
        try {
            val fileOutputStream = FileOutputStream(currentLogFile, true)
            val out = OutputStreamWriter(fileOutputStream)
            BufferedWriter(out).use { bw ->
                bw.append(message)
                bw.newLine()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
