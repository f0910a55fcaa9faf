package com.dravera.pas.platform.headless.compare
import java.io.{ BufferedWriter, File, FileWriter, FilenameFilter, PrintWriter }
import scala.collection.mutable.HashMap
import scala.xml.{ Elem, Node, NodeSeq, Null, PrettyPrinter, TopScope }

/**
 * Compares xml files in two directories to see if the text has changed.
 * It will also identify missing files and added files.
 *
 * The output is an XML file giving the differences
 */

object XmlDirCompare {

  /**
   *  regExp e.g. ".*\\.xml*"
   */
  def filterFromRegExp(regExp: String) =
    new FilenameFilter() {
      def accept(dir: File, name: String): Boolean = {
        name.matches(regExp)
      }
    }

  def getFileListAsXML(fileList: HashMap[String, File], label: String): NodeSeq = {

    if (fileList.size == 0)
      NodeSeq.Empty
    else {
      var zs: List[Node] = List()
      fileList foreach (item => zs = zs ::: List(<File>{ item._1 }</File>))
      // the element name is only known at runtime
      new Elem(null, label, Null, TopScope, <FileList>{ zs }</FileList>)
    }
  }

  def getChangedFilesAsXML(changedFiles: HashMap[String, XmlFileCompare]): Elem = {

    var zs: List[Node] = List()
    changedFiles foreach (item => zs = zs ::: List(item._2.toXML))
    <ChangedFiles>{ zs }</ChangedFiles>
  }

  def savePrettyXml(xmlRootElem: Elem, fileName: String) = {
    val results = new PrettyPrinter(1000, 3).format(xmlRootElem)

    val out = new PrintWriter(new BufferedWriter(new FileWriter(fileName, true)));
    out.print(results);
    out.close();
  }
  /**
   *  Returns true if there are any differences (changed, added or deleted files)
   */
  def compare(basePath: String, newPath: String, filter: FilenameFilter, resultsFile: String): Boolean = {

    val baseDir = new File(basePath)
    val newDir = new File(newPath)

    if (!baseDir.isDirectory())
      throw new RuntimeException("basePath: " + basePath + " is not a directory")
    if (!newDir.isDirectory())
      throw new RuntimeException("newPath: " + newPath + " is not a directory")

    val baseFiles = new HashMap[String, File]()
    val testFiles = new HashMap[String, File]()

    val newFiles = new HashMap[String, File]()
    val deletedFiles = new HashMap[String, File]()
    var sameFiles = List[String]()
    val potentiallyChangedFiles = new HashMap[String, XmlFileCompare]()
    val changedFiles = new HashMap[String, XmlFileCompare]()

    baseDir.listFiles(filter).foreach { file => baseFiles += file.getName -> file }
    newDir.listFiles(filter).foreach { file => testFiles += file.getName -> file }
    val f = new File(resultsFile);
    if (f.isFile()) f.delete()

    baseFiles foreach (item => if (testFiles.contains(item._1)) {

      val fc = new XmlFileCompare(baseFiles(item._1), testFiles(item._1))
      potentiallyChangedFiles += item._1 -> fc

    } else deletedFiles += item)

    testFiles foreach (item => if (!baseFiles.contains(item._1)) newFiles += item)

    potentiallyChangedFiles foreach (item => if (item._2.doCompare()) changedFiles += item else sameFiles = sameFiles ::: List(item._1))

    if (changedFiles.size > 0 || newFiles.size > 0 || deletedFiles.size > 0) {

      val xmlReport = <Differences>
      <Paths>
      <NewPath>{ newPath }</NewPath>
      <OldPath>{ basePath }</OldPath>
      </Paths>
      <Results>
      { getFileListAsXML(newFiles, "NewFiles") }
      { getFileListAsXML(deletedFiles, "DeletedFiles") }
      { if (changedFiles.size == 0) NodeSeq.Empty else getChangedFilesAsXML(changedFiles) }
      </Results>
      </Differences>

      savePrettyXml(xmlReport, resultsFile)

      return true
    } else
      return false
  }
  /**
   * Returns true if there are any differences (changed, added or deleted files)
   */
  def compare(basePath: String, newPath: String, fileRegExp: String, resultsFile: String): Boolean = {

    compare(basePath, newPath, filterFromRegExp(fileRegExp), resultsFile)

  }
  def main(args: Array[String]) {
    if (args.length != 4)
      println("Compare xml files in two directories - parameters: [basePath] [newPath] [regExp for files e.g. \".*\\.xml\"] [resultsFile]")
    else {
      val basePath = args(0)
      val newPath = args(1)
      val fileRegExp = args(2)
      val resultsFile = args(3)

      val start: Long = System.currentTimeMillis();

      if (compare(basePath, newPath, fileRegExp, resultsFile)) {
        println("*******************XML DIFFERENCES FOUND***************")
        println("There are differences between " + basePath + " " + newPath +
          "\nSee: " + resultsFile)
      } else
        println("There are no differences between " + basePath + " " + newPath)

      println("Time to execute = " + (System.currentTimeMillis() - start))

    }
  }
}
