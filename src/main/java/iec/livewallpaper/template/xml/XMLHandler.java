/*
 * Base SAX handler that fills a two-row table of tag names and values. startElement records the
 * open tag, characters appends cleaned text to the matching value, and endElement clears the open
 * tag and may call endHandle. Subclasses must set xmldata and call initXMLdatas before parsing.
 */
package iec.livewallpaper.template.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandler extends DefaultHandler{

	String[][] xmldata;
	String[][] XMLDatas;
	String curElement = "";
	String topElementName = "";
	String endElementName = "";
	public boolean end = false;

	public XMLHandler() {
		
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		curElement = localName;
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		//处理父类处理后剩余的可在接口使用的数据
		if(length != 0){
			commonHandle(ch, start, length);
		}
	}
	public void commonHandle(char[] ch, int start, int length) {
		for (int i = 0; i < XMLDatas[0].length; i++) {
			if (curElement.equalsIgnoreCase(XMLDatas[0][i])) {
			    //将持续空白全部去掉
			    char[] _ch = new char[length];
			    int n = 0;
			    for(int j = 0; j < length; j++) {
			        // A space is kept only if the next char isn't a space, so a run collapses to
			        // its last space; tabs are dropped, but the final char is always kept: "a
			        // b\t" becomes "a b\t".
			        if(j >= length - 1 || ((ch[start + j] != ' ' || ch[start + j + 1] != ' ') && ch[start + j] != '\t')) {
			            _ch[n] = ch[start + j];
			            n++;
			        }
			    }
			    
				XMLDatas[1][i] += new String(_ch,0,n);
				return;
			}
		}

		
	}
	
	public void endHandle(){
		
	}
	
	public void singleHandle() {
		 initXMLdatas();
	 }
	
	protected void initXMLdatas(){
		XMLDatas = new String[2][xmldata[0].length];
		for (int i = 0; i < xmldata[0].length; i++) {
			XMLDatas[0][i] = xmldata[0][i];
			XMLDatas[1][i] = xmldata[1][i];
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {

		// the top element itself is skipped; only a different end element triggers endHandle
		if (((topElementName.length() <= 0) || !localName.equalsIgnoreCase(topElementName))
				&& localName.equalsIgnoreCase(endElementName)) {
			endHandle();
		}
		
		// Cleared so text after a closing tag, such as indentation, isn't appended to that field.
		curElement = "";
		
	}
	
	
}
