/*
 * Tests XmlDirCompare against two sibling temp directories, "base" and "new", under a fresh temp
 * root, with the report written to results.xml in that root. The first test runs main with a
 * file-name regex and checks what main prints and the contents of the XML report. The second test
 * calls compare directly to check the outcome with no differences, rejection of non-directory
 * inputs, and the usage message.
 */
package com.dravera.pas.platform.headless.compare

import java.io.{ByteArrayOutputStream, File}
import java.nio.file.{Files, Path}
import org.junit.Assert._
import org.junit.Test
import scala.xml.XML

class XmlDirCompareTest {
  val root: Path = Files.createTempDirectory("xmldircompare")
  val base = new File(root.toFile, "base")
  val now = new File(root.toFile, "new")
  val results = new File(root.toFile, "results.xml")

  def write(dir: File, name: String, text: String): Unit = {
    // Creates the directory on the first write into it, so tests never set up base or new
    // themselves.
    dir.mkdirs()
    Files.write(new File(dir, name).toPath, text.getBytes("UTF-8"))
  }

  def runMain(args: String*): String = {
    val out = new ByteArrayOutputStream()
    // Console.withOut redirects Scala's Console only while main runs, so its printed text can be
    // checked.
    Console.withOut(out) { XmlDirCompare.main(args.toArray) }
    out.toString("UTF-8")
  }

  @Test def mainReportsNewDeletedAndChangedFiles(): Unit = {
    // Identical same.xml and differing skip.txt must not appear in the report; skip.txt is
    // excluded by the ".*\\.xml" filter.
    for (dir <- Seq(base, now)) {
      write(dir, "same.xml", "<a>1</a>")
      write(dir, "skip.txt", "text " + dir.getName)
    }
    write(base, "changed.xml", "<a>1</a>")
    write(now, "changed.xml", "<a>2</a>")
    write(base, "deleted.xml", "<a/>")
    write(now, "added.xml", "<a/>")

    val printed = runMain(base.getPath, now.getPath, ".*\\.xml", results.getPath)

    assertTrue(printed, printed.contains("XML DIFFERENCES FOUND"))
    val report = XML.loadFile(results)
    assertEquals(Seq("added.xml"), (report \ "Results" \ "NewFiles" \\ "File").map(_.text.trim))
    assertEquals(Seq("deleted.xml"), (report \ "Results" \ "DeletedFiles" \\ "File").map(_.text.trim))
    assertEquals(Seq("changed.xml"), (report \ "Results" \ "ChangedFiles" \ "ChangedFile").map(_ \@ "name"))
    assertFalse(report.toString.contains("same.xml"))
    assertFalse(report.toString.contains("skip.txt"))
  }

  @Test def errorPaths(): Unit = {
    write(base, "same.xml", "<a>1</a>")
    write(now, "same.xml", "<a>1</a>")
    // A stale report is planted so the test can show that a run with no differences leaves no
    // results file.
    write(root.toFile, "results.xml", "<old/>")
    assertFalse(XmlDirCompare.compare(base.getPath, now.getPath, ".*", results.getPath))
    assertFalse(results.exists)

    val notDir = new File(base, "same.xml").getPath
    // A regular file given as either the base or the new directory must raise RuntimeException.
    for (args <- Seq((notDir, now.getPath), (base.getPath, notDir)))
      assertThrows(classOf[RuntimeException], () => XmlDirCompare.compare(args._1, args._2, ".*", results.getPath))

    assertTrue(runMain(base.getPath).contains("parameters: [basePath] [newPath]"))
  }
}
