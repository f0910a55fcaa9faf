package com.dravera.pas.platform.headless.compare

import org.custommonkey.xmlunit.{DetailedDiff, Diff, Difference}
import java.io.{BufferedReader, File, FileReader}

import scala.xml.{Elem, Node, NodeSeq}

/**
  * Compares Files and produces xml describing the result and the differences
  * @param baseFile - base File to be used in comparison
  * @param newFile - the changed file
  */
class XmlFileCompare(baseFile : File, newFile : File){
  var differences: java.util.List[_] = null

  implicit def convertObjectListToDifferenceList(list: java.util.List[_]) = {
    var o: List[Difference] = Nil
    val iter = list.iterator
    while(iter.hasNext){
      val diff : Difference=iter.next().asInstanceOf[Difference]
      o = o.:::(List(diff))
    }
    o
  }

  def getDiffAsXml(diff : Difference) : Elem = {
    val detBase = diff.getControlNodeDetail
    val detNew = diff.getTestNodeDetail

    <Difference>
      <NewValue>{detNew.getValue()}</NewValue>
      <OldValue>{detBase.getValue()}</OldValue>
      <NewXPath>{detNew.getXpathLocation()}</NewXPath>
      <OldXPath>{detBase.getXpathLocation()}</OldXPath>
    </Difference>
  }


  def getDiffsAsXML(diffs : List[Difference]) : NodeSeq = {

    var zs = List[Node]()
    diffs foreach{
      diff => zs = zs.:::(List[Node](getDiffAsXml(diff)))
    }
    zs
  }

  def toXMLOldUsingXmlUnit() : Elem = {
    <ChangedFile name={newFile.getName}>
      <NewFile>{newFile.getAbsolutePath}</NewFile>
      <OldFile>{baseFile.getAbsolutePath}</OldFile>
      <Differences>
        {getDiffsAsXML(differences)}
      </Differences>
    </ChangedFile>
  }

  def readFile(file : File) : String ={
    val len = file.length().toInt
    var buff = new Array[Char](len)
    val reader = new FileReader(file)
    // the byte length is only an upper bound for the number of chars
    var count = 0
    var n = 0
    while (n != -1 && count < len) {
      n = reader.read(buff, count, len - count)
      if (n > 0) count += n
    }
    reader.close
    new String(buff, 0, count)
  }

  def doCompareOldUsingXmlUnit(): Boolean = {

    import org.custommonkey.xmlunit.XMLUnit

    XMLUnit.setIgnoreComments(true)
    XMLUnit.setIgnoreAttributeOrder(true)
    XMLUnit.setNormalizeWhitespace(true)

    val diff = new Diff(readFile(baseFile),readFile(newFile))
    val detailedDiff = new DetailedDiff(diff)
    differences = detailedDiff.getAllDifferences
    if (differences.size == 0){
        differences = null //free it in meantime
        false
    }else{
      true
    }
  }

  def toXML() : Elem={
        <ChangedFile name={newFile.getName}>
          <NewFile>{newFile.getAbsolutePath}</NewFile>
          <OldFile>{baseFile.getAbsolutePath}</OldFile>
        </ChangedFile>
    }

    /**does the comparsion,
      * @return : true if files differ
      */
    def doCompare():Boolean ={
      if (baseFile.length() != newFile.length()) return true
      //else character compare
      val readerBase = new BufferedReader(new FileReader(baseFile))
      val readerNew = new BufferedReader(new FileReader(newFile))
      try {
        var i = 0
        do{
          i = readerBase.read()
          if(i != readerNew.read()){
            readerBase.close
            readerNew.close
            return true
          }

        }while(i != -1)
        readerBase.close
        readerNew.close
        false  //end of both files reached and no difference found
      }
      catch {
        case e => println(e)
          readerBase.close
          readerNew.close
          true
      }
    }

  def getBaseFilePath: String ={
    return baseFile.getAbsolutePath
  }
}
