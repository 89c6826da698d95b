/*
 * Builds a Catalog from an XML file: the file is read into one string, parsed into a DOM, and the
 * root element's direct children are matched by node name. Only two children change the result: an
 * id child, whose text becomes the catalog id, and a catalog child, whose element children become
 * Sections through getSection; the other listed names are matched and ignored. Any exception is
 * printed, and the catalog built so far is returned, or null if the failure came before the
 * catalog was created.
 */
package com.ht.exam.app.util;

import com.ht.exam.app.bean.Catalog;
import com.ht.exam.app.bean.Section;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ParserCatalogUtil {

	public static Catalog setData(String uri) {
		Catalog catalog=null;
		try {
			FileInputStream in = new FileInputStream(new File(uri));
			String xml = parseInputStream(in);
			in.close();
			// parseString returns null on bad XML, so the next line throws and the catch makes
			// setData return null.
			Document dom = parseString(xml);
			NodeList nodeList = dom.getDocumentElement().getChildNodes(); 
			catalog = new Catalog();
			// The loop ends through the length check below, not through this condition; whitespace
			// text nodes among the children match no branch.
			for(int i = 0 ; nodeList!=null; i++) {
				if(i>=nodeList.getLength())
				{return catalog;}
				Node nodeItem = nodeList.item(i);
				
				if("id".equals(nodeItem.getNodeName())) {
					catalog.setId(nodeItem.getTextContent());
				} else if("name".equals(nodeItem.getNodeName())) {
					;
				} else if("description".equals(nodeItem.getNodeName())) {
					;
				} else if("collectNum".equals(nodeItem.getNodeName())) {
					;
				} else if("size".equals(nodeItem.getNodeName())) {
					;
				} else if("imagesUrl".equals(nodeItem.getNodeName())) {
					;
				} else if("updatedate".equals(nodeItem.getNodeName())) {
					;
				} else if("author".equals(nodeItem.getNodeName())) {
					;
				} else if("describle".equals(nodeItem.getNodeName())) {
					;
				}  else if("catalog".equals(nodeItem.getNodeName())) {
					List<Section> sections = new ArrayList<Section>();
					NodeList sectionNodes = nodeItem.getChildNodes();
					// Only element children count. Example: <catalog><s
					// id="1">A</s><s>B</s></catalog> gives two list entries: a Section with id 1
					// and name A, then null for the element that has no id.
					for(int j = 0 ; sectionNodes!=null && j < sectionNodes.getLength(); j++) {
						if(sectionNodes.item(j).getNodeType() == Node.ELEMENT_NODE)
							sections.add(getSection(sectionNodes.item(j)));
					}
					catalog.setSections(sections);
				}
			}
			} catch (Exception e) {
			e.printStackTrace();
		}
			return catalog;
	}
	
	/**
	 * Returns null when the node has no attribute named id. The name is the node's text.
	 */
	private static Section getSection(Node node) {
		Section section=null;
		NamedNodeMap attrs = node.getAttributes();
		NodeList childNodes = node.getChildNodes();
		if(attrs!=null){
		for(int i = 0 ; i < attrs.getLength(); i++) {
			if("id".equals(attrs.item(i).getNodeName())) {
				section = new Section();
				section.setId(attrs.item(i).getNodeValue());
				section.setName(node.getTextContent());
			}else {
				;
			}
		}
		return section;}
		return section;
		
	}
	
	public static String parseInputStream(InputStream is) {
		String content = "";
		// readLine drops line terminators, so lines are joined with nothing between them: "<a>"
		// and "<b/>" on two lines become "<a><b/>". The reader uses the platform default charset.
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuffer buffer = new StringBuffer();
		String line;
		try {
			while((line = in.readLine()) != null) {
				buffer.append(line);
			}
			content = buffer.toString();
		} catch (IOException e) {
			// A read error returns the empty string, not the lines read so far.
			e.printStackTrace();
		}
		
		return content;
	}
	
	/**
	 * 将xml字符串转换为Document对象
	 * @param xml
	 * @return
	 */
	public static Document parseString(String xml)  {
		try { 
			    DocumentBuilderFactory builderFactory=DocumentBuilderFactory.newInstance();  
			    // 禁止DOCTYPE，防止外部实体注入；解析器不支持时忽略
			    try {
			        builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			    } catch (ParserConfigurationException ignored) {
			    }
			    DocumentBuilder builder = builderFactory.newDocumentBuilder();  
			    return builder.parse(new ByteArrayInputStream(xml.getBytes()));
			    } catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
    }
	}
