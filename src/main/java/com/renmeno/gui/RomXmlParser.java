/*
 * Streams a ROM list with a pull parser and returns a GameRecord for the first rom element whose
 * name attribute equals currom, or null when none matches or parsing throws. Tag names match
 * case-insensitively, but the name must match exactly; type and parent text is read only while
 * that rom is open.
 */
package com.renmeno.gui;

import android.util.Xml;

import com.renmeno.DebugLog;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class RomXmlParser {
	public static GameRecord parseRomInfo(InputStream inputStream,String currom){
		GameRecord game = null;
		//使用pull解析器获得解析器对象
		XmlPullParser parser = Xml.newPullParser();
		try {
			//初始化解析器
			parser.setInput(inputStream, "UTF-8");
			//引入着名的状态机，这里体现无疑
			int eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
					case XmlPullParser.START_DOCUMENT:
						DebugLog.info("EMULATOR","START_DOCUMENT");
						break;
					case XmlPullParser.START_TAG:
						String nodeName = parser.getName();
						if (nodeName.equalsIgnoreCase("rom"))
						{
							String romName = parser.getAttributeValue(null, "name");
							if (romName.equals(currom))
							{
								game = new GameRecord();
								game.setName(parser.getAttributeValue(null, "name"));
							}
						}
						else {
							if (game!=null){
								if (nodeName.equalsIgnoreCase("type")){
									game.setType(parser.nextText());
								}									
								else if (nodeName.equalsIgnoreCase("parent")){
									game.setParent(parser.nextText());
								}		
							}
						}
						break;
					case XmlPullParser.END_TAG:
							// Returning at the matching rom's end tag ignores later duplicates, so
							// two entries named "abc" yield the first one.
							if (parser.getName().equalsIgnoreCase("rom")&&game!=null)
							{
								inputStream.close();
								return game;
							}
						break;
				}
				//如果xml没有解析完，则读取下一个事件
					eventType = parser.next();
			}
			// The stream is closed on every exit: a match, the end of the document, or an
			// exception.
			inputStream.close();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				inputStream.close();
			} catch (IOException closing) {}
		}
		return null;
	}
}
