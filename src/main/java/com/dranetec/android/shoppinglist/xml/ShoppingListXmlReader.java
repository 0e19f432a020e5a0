/*
 * Imports shopping lists and their items from an XML stream into the database as new rows. readXml
 * parses the stream into a DOM and hands the root element to readShoppingLists. That method treats
 * every element child of the root as one list and saves it to obtain a fresh ID, then inserts that
 * list's shoppingItem children as one batch under that ID. getStringAttribute and getIntAttribute
 * turn missing or malformed attribute values into defaults. Parse failures come back as the
 * returned exception, and success is signalled by an XmlSuccess.
 */
package com.dranetec.android.shoppinglist.xml;

import android.content.Context;
import android.text.TextUtils;

import com.dranetec.android.shoppinglist.dao.ShoppingListDao;
import com.dranetec.android.shoppinglist.dao.ShoppingRepository;
import com.dranetec.android.shoppinglist.entity.ShoppingItem;
import com.dranetec.android.shoppinglist.entity.ShoppingList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * リストの XML を読み込みます。
 */
public final class ShoppingListXmlReader
{
    private final Context context;
    /**
     * Both DAOs are built once from the context and reused for every list and item in an import.
     */
    private ShoppingListDao listDao;
    private ShoppingRepository itemDao;

    public ShoppingListXmlReader(Context context)
    {
        super();
        this.context = context;
        this.listDao = new ShoppingListDao(this.context);
        this.itemDao = new ShoppingRepository(this.context);
    }

    /**
     * A missing or empty attribute gives defaultValue. So does unparsable text such as "abc" or
     * "3.5", because parseInt throws and the catch falls back, while "12" gives 12.
     */
    private final int getIntAttribute(NamedNodeMap attributes, String key, int defaultValue) {
        String str = getStringAttribute(attributes, key);
        if(TextUtils.isEmpty(str)) {
            return defaultValue;
        }

        try {
            return Integer.parseInt(str);
        } catch (Throwable th) {
            return defaultValue;
        }
    }

    private final String getStringAttribute(NamedNodeMap attributes, String key) {
        // getAttributes returns null for non-element nodes, so a null map is treated like a
        // missing attribute and gives the empty string.
        if(attributes == null) {
            return "";
        }
        Node item = attributes.getNamedItem(key);
        if(item != null) {
            return item.getTextContent();
        } else {
            return "";
        }
    }

    private final void readShoppingLists(Node listRootNode) {
        NodeList shoppingListList = listRootNode.getChildNodes();

        int listLength = shoppingListList.getLength();
        for (int i = 0; i < listLength; i += 1) {
            // リスト
            Node shoppingListNode = shoppingListList.item(i);
            // Whitespace between tags arrives as text nodes, so only element children count; their
            // tag name is not checked, so any element under the root becomes a list.
            if (shoppingListNode.getNodeType() == Node.ELEMENT_NODE) {
                // リスト項目
                ShoppingList tempList = new ShoppingList();
                NamedNodeMap shoppingListAttributes = shoppingListNode.getAttributes();

                // No id attribute is read from the XML, so every imported list starts without an
                // ID of its own and takes the one returned by save.
                tempList.setId(0); // 新規追加
                tempList.setName(getStringAttribute(shoppingListAttributes, "name"));
                // The counts are taken from the XML as written, not recomputed from the
                // shoppingItem children below.
                tempList.setNumOfItems(getIntAttribute(shoppingListAttributes, "numOfItems", 0));
                tempList.setNumOfDoneItems(getIntAttribute(shoppingListAttributes, "numOfDoneItems", 0));
                tempList.setCreatedAt(getStringAttribute(shoppingListAttributes, "createdAt"));
                tempList.setUpdatedAt(getStringAttribute(shoppingListAttributes, "updatedAt"));

                // 追加
                tempList.setId(listDao.save(tempList, true));

                NodeList childList = shoppingListNode.getChildNodes();

                ArrayList<ShoppingItem> itemList = new ArrayList<>();

                // 項目
                for (int childIndex = 0, listLength2 = childList.getLength();
                     childIndex < listLength2;
                     childIndex += 1) {
                    Node childNode = childList.item(childIndex);
                    if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                        String nodeName = childNode.getNodeName();
                        // A null String in a switch would throw, so a node without a name is
                        // skipped here.
                        if(nodeName == null) {
                          continue;
                        }
                        // Only shoppingItem elements are read; any other element name falls
                        // through the switch and is ignored.
                        switch(nodeName) {
                            case "shoppingItem":
                                ShoppingItem tempItem = new ShoppingItem();
                                NamedNodeMap shoppingItemAttributes = childNode.getAttributes();
                                tempItem.setId(0);
                                // tempList already holds the ID returned by save, so every item is
                                // linked to the newly inserted list row.
                                tempItem.setShoppingListId(tempList.getId());
                                tempItem.setName(getStringAttribute(shoppingItemAttributes, "name"));
                                tempItem.setAmount(getStringAttribute(shoppingItemAttributes, "amount"));
                                tempItem.setMemo(getStringAttribute(shoppingItemAttributes, "memo"));
                                tempItem.setDoneAt(getStringAttribute(shoppingItemAttributes, "doneAt"));
                                tempItem.setCreatedAt(getStringAttribute(shoppingItemAttributes, "createdAt"));
                                tempItem.setUpdatedAt(getStringAttribute(shoppingItemAttributes, "updatedAt"));
                                itemList.add(tempItem);
                                break;
                        }
                    }
                }

                // Items are inserted in one call per list, after all of its children are read; a
                // list with no items still makes the call with an empty collection.
                itemDao.insertItems(itemList, true);
            }
        }
    }

    /**
     * Xml を InputStream から読み込みます。
     * @param inputStream 入力データ
     * @return 処理結果
     */
    public final Exception readXml(InputStream inputStream) {
        DocumentBuilder documentBuilder;
        try {
            // Failures come back as the return value instead of being thrown, so callers must
            // check whether the result is an XmlSuccess.
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            /* DocumentBuilderFactory の生成に失敗 */
            return e;
        }

        Document document;
        try {
            // The stream is not closed here or in readShoppingLists, so the caller keeps ownership
            // of it, and a parse failure returns before any row is written.
            document = documentBuilder.parse(inputStream);
            // normalize merges adjacent text nodes and drops empty ones throughout the tree.
            document.getDocumentElement().normalize();
        } catch(SAXException e) {
            /* org.xml.sax.SAXException
             * 解析に失敗(DocumentBuilder.parse(InputStream))
             */
            return e;
        } catch(IOException e) {
            return e;
        }

        Element rootElement = document.getDocumentElement();
        // Database writes happen here, one list at a time; DAO exceptions are not caught, and
        // lists saved before such an exception stay stored.
        readShoppingLists(rootElement);

        return new XmlSuccess();
    }
}
