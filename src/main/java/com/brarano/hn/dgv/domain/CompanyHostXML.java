/*
 * Saves a list of company name and IP/port pairs to the app-private file comIp.xml, and parses XML
 * of the same shape back into a list. write2XML writes each entry as a com element holding comName
 * and comIPPORT children, all inside one coms root. readFromXML looks for the same element names
 * with a pull parser, so the tag names in the two methods must stay in step. Neither method
 * throws: exceptions are printed and swallowed.
 */
package com.brarano.hn.dgv.domain;

import android.content.Context;
import android.util.Xml;

import com.brarano.hn.dgv.bean.CompanyIPPORT;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 本地存储的有所有公司服务器IP,端口信息的XML文档的读取与写入
 *
 */

public class CompanyHostXML {
	
	/**
	 * @param context 上下文
	 * @param comipports 把公司名和IPPORT信息写入XML文档中
	 */
	
	public static void write2XML(Context context,List<CompanyIPPORT> comipports){
		
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces any existing file, so each call rewrites the whole company
			// list instead of appending to it.
			fos = context.openFileOutput("comIp.xml", Context.MODE_PRIVATE);
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(fos, "utf-8");
			// Writes the XML declaration with utf-8 encoding and standalone set to yes;
			// readFromXML also decodes its input as utf-8.
			xml.startDocument("utf-8", true);
			xml.startTag(null, "coms");
			for(CompanyIPPORT comport : comipports){
				//每个实体写入
				xml.startTag(null, "com");
				
				xml.startTag(null, "comName");
				xml.text(comport.getComName());
				xml.endTag(null, "comName");
				
				xml.startTag(null, "comIPPORT");
				xml.text(comport.getIpport());
				xml.endTag(null, "comIPPORT");
				
				xml.endTag(null, "com");
			}
			
			xml.endTag(null, "coms");
			xml.endDocument();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// fos stays null when opening the file failed, so only a stream that was actually
			// opened gets closed.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * @param is 传入XML数据输入流
	 * @return 返回解析本地XML的结果
	 * 从XML
	 * 加载进入List<CompanyIPPORT>
	 */
	public static  List<CompanyIPPORT> readFromXML(InputStream is){
		XmlPullParser xml = Xml.newPullParser();
		// The list is created only when the coms start tag is seen, so input without that root
		// returns null. A parse error returns whatever entries were collected before it.
		List<CompanyIPPORT> list = null;
		CompanyIPPORT comip =null;
		try {
			xml.setInput(is, "utf-8");
			int type = xml.getEventType();
			//判断Xml文档是否读完 
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					if ("coms".equals(xml.getName())) {
						list = new ArrayList<CompanyIPPORT>();
					} else if ("com".equals(xml.getName())) {
						comip = new CompanyIPPORT();
					} else if ("comName".equals(xml.getName())) {
						// nextText returns the element's text and leaves the parser on its end
						// tag, so the next() call at the bottom of the loop continues past
						// comName.
						String comName = xml.nextText();
						comip.setComName(comName);
					} else if ("comIPPORT".equals(xml.getName())) {
						String ipport = xml.nextText();
						comip.setIpport(ipport);
					}
					break;
				case XmlPullParser.END_TAG:
					// An entry joins the list only when its com element closes, after both of its
					// child fields have been read.
					if ("com".equals(xml.getName())) {
						list.add(comip);
						comip = null;
					}
					break;
				}
				type = xml.next(); // 读取下一个事件
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
