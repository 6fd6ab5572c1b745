/*
 * Checks the results store and the zip helpers against a real database and real files in the app's
 * files folder. The DAO test follows one set of rows through insert, query, update and delete, and
 * watches which rows each query returns and in what order. The zip test builds a small folder with
 * a text file and a binary file, then zips it both flat and as a tree.
 */
package com.renvenix.bst360

import com.renvenix.baselib.bean.BatteryResult
import com.renvenix.baselib.bean.DaoManager
import com.renvenix.baselib.utils.ZipFileUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.util.zip.ZipFile

/** The results store and the zip helpers. */
class StoreTest : Harness() {
    private fun result(type: Int, time: Long, path: String?) = BatteryResult().apply {
        this.type = type
        testTime = time
        reportPath = path
    }

    @Test
    fun daoManagerStoresQueriesUpdatesAndDeletes() {
        val before = System.currentTimeMillis()
        val fresh = result(0, 5L, "/r/new.pdf")
        // insertBatteryResult replaces the given time (5) with the current time, which is why the
        // test compares it with before.
        DaoManager.insertBatteryResult(fresh)
        assertTrue(fresh.testTime >= before)
        val old = result(1, 1000L, "/r/old.pdf")
        val noReport = result(1, 2000L, null)
        DaoManager.insertBatteryResultList(listOf(old, noReport))
        // The list insert keeps the given time, here 1000.
        assertEquals(1000L, old.testTime)

        // queryAllResult leaves out the row with no report path and lists newest first: fresh
        // (now), then old (1000).
        assertEquals(listOf("/r/new.pdf", "/r/old.pdf"), DaoManager.queryAllResult().map { it.reportPath })
        // queryTypeResult does include the row with no path, newest first: noReport (2000), then
        // old (1000).
        assertEquals(listOf(noReport.id, old.id), DaoManager.queryTypeResult(1).map { it.id })

        noReport.reportPath = "/r/late.pdf"
        DaoManager.updateBatteryResult(noReport)
        // Once the row has a path, queryAllResult counts it, giving 3.
        assertEquals(3, DaoManager.queryAllResult().size)

        DaoManager.deleteBatteryResult(fresh)
        DaoManager.deleteBatteryResultList(listOf(old))
        assertEquals(listOf(noReport.id), DaoManager.queryAllResult().map { it.id })
    }

    @Test
    fun zipFilesAndZipFolderKeepNamesAndBytes() {
        val dir = File(app.filesDir, "logs").apply { mkdirs() }
        val a = File(dir, "a.txt").apply { writeText("first") }
        // The -1 byte checks that bytes above 127 pass through unchanged.
        val b = File(File(dir, "sub").apply { mkdirs() }, "b.bin").apply { writeBytes(byteArrayOf(0, 1, 2, -1)) }

        val flat = File(app.filesDir, "flat.zip")
        // zipFiles flattens, so b.bin from sub goes in with no folder.
        ZipFileUtils.zipFiles(listOf(a, b), flat)
        ZipFile(flat).use { zip ->
            assertEquals(setOf("a.txt", "b.bin"), zip.entries().toList().map { it.name }.toSet())
            assertArrayEquals(b.readBytes(), zip.getInputStream(zip.getEntry("b.bin")).readBytes())
        }

        val tree = File(app.filesDir, "tree.zip")
        // zipFolder keeps the folder's own name as the root, so entries start with logs/.
        ZipFileUtils.zipFolder(dir.path, tree.path)
        ZipFile(tree).use { zip ->
            assertEquals(setOf("logs/a.txt", "logs/sub/b.bin"), zip.entries().toList().map { it.name }.toSet())
            assertEquals("first", String(zip.getInputStream(zip.getEntry("logs/a.txt")).readBytes()))
        }
    }
}
