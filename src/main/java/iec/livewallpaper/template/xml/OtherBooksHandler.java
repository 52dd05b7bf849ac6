/*
 * SAX handler that turns each List element into a four-string row (Title, Icon, Url, UpdateTime)
 * in obj, and gathers the Status and Status-Description text separately. Text goes first through
 * the inherited field matching, then through the status checks below.
 */
package iec.livewallpaper.template.xml;

import java.util.Vector;

import org.xml.sax.SAXException;

public class OtherBooksHandler extends XMLHandler {

	 /**
	  * Row 0 is the tag names to match and row 1 each field's starting value, so both rows must
	  * have the same length.
	  */
	 String[][] item_fields = {
	  { "Title", "Icon", "Url","UpdateTime" }, 
  		{ "", "", "","", }
  			};
	 
	 final String cateTopEle = "List";  //一级标签--查询分类信息
	 public String statusCode ="";
		public String statusDec ="";
	 public Vector<String[]> obj =new Vector<String[]>();
	 
	 public OtherBooksHandler() {
		 super();
			xmldata = item_fields;
			// Must come after the xmldata assignment, because initXMLdatas builds XMLDatas from
			// xmldata.
			initXMLdatas();
			endElementName = "Project-Response";  //设置响应得一级标签
			topElementName = "Project-Response";
			
		}

	 public void singleHandle(){
		 String[] o={XMLDatas[1][0],XMLDatas[1][1],XMLDatas[1][2],XMLDatas[1][3]};
		 for (int i = 0; i < XMLDatas[0].length; i++) {
			 System.out.println(XMLDatas[0][i]+" = "+XMLDatas[1][i]);
		 }
		 obj.add(o);
		 // Resetting gives the next List fresh values instead of appending onto this row's text.
		 initXMLdatas(); 
	 }
	 
	 public void endElement(String uri, String localName, String qName) {
			super.endElement(uri, localName, qName);
			
			/* 分类信息，一级标签 */
			if (localName.equalsIgnoreCase(cateTopEle)) {
				singleHandle();
			}
		}
	 
	 public void characters(char[] ch, int start, int length)
				throws SAXException {

			super.characters(ch, start, length);
			
			
			if(length != 0){
				if (curElement.equalsIgnoreCase("Status")) {
				    //将持续空白全部去掉
				    char[] _ch = new char[length];
				    int n = 0;
				    for(int j = 0; j < length; j++) {
				        if(j >= length - 1 || ((ch[start + j] != ' ' || ch[start + j + 1] != ' ') && ch[start + j] != '\t')) {
				            _ch[n] = ch[start + j];
				            n++;
				        }
				    }
				    

					// Appended rather than assigned because a parser may deliver one element's
					// text across several characters calls.
					statusCode += new String(_ch,0,n);
					return;
				}

				if (curElement.equalsIgnoreCase("Status-Description")) {
				    char[] _ch = new char[length];
				    int n = 0;
				    for(int j = 0; j < length; j++) {
				        if(j >= length - 1 || ((ch[start + j] != ' ' || ch[start + j + 1] != ' ') && ch[start + j] != '\t')) {
				            _ch[n] = ch[start + j];
				            n++;
				        }
				    }
					statusDec += new String(_ch,0,n);
					return;
				}
			}

		}
	 public void commonHandle(char[] ch, int start, int length){
		 super.commonHandle(ch, start, length);
	 }
}
