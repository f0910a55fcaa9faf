/*
 * Tests XmlFileCompare on small XML texts written to base.xml and new.xml in a temp directory. It
 * checks the plain comparison, and checks the XmlUnit comparison together with the diff report it
 * builds.
 */
package com.dravera.pas.platform.headless.compare

import java.io.File
import java.nio.file.Files
import org.junit.Assert._
import org.junit.Test

class XmlFileCompareTest {
  val dir: File = Files.createTempDirectory("xmlfilecompare").toFile

  /**
   * Every call overwrites the same two files, so an earlier XmlFileCompare would then read the new
   * contents.
   */
  def compare(base: String, changed: String): XmlFileCompare = {
    def file(name: String, text: String) = {
      val f = new File(dir, name)
      Files.write(f.toPath, text.getBytes("UTF-8"))
      f
    }
    new XmlFileCompare(file("base.xml", base), file("new.xml", changed))
  }

  @Test def textCompare(): Unit = {
    assertFalse(compare("<a>1</a>", "<a>1</a>").doCompare())
    assertTrue(compare("<a>1</a>", "<a>2</a>").doCompare())
    // "1" against "12" must still count as a change, not a prefix match.
    assertTrue(compare("<a>1</a>", "<a>12</a>").doCompare())
  }

  @Test def xmlUnitCompare(): Unit = {
    // Attribute order, comment text and repeated spaces differ, yet the XmlUnit comparison must
    // report no difference.
    assertFalse(compare("<a x='1' y='2'><!-- one --><b>p  q</b></a>",
      "<a y='2' x='1'><!-- two --><b>p q</b></a>").doCompareOldUsingXmlUnit())

    val fc = compare("<a><b>old</b></a>", "<a><b>new</b></a>")
    assertTrue(fc.doCompareOldUsingXmlUnit())
    val diff = fc.toXMLOldUsingXmlUnit() \ "Differences" \ "Difference"
    assertEquals("old", (diff \ "OldValue").text)
    assertEquals("new", (diff \ "NewValue").text)
    assertEquals("/a[1]/b[1]/text()[1]", (diff \ "OldXPath").text)
    assertEquals("/a[1]/b[1]/text()[1]", (diff \ "NewXPath").text)
  }
}
