/*
 * Exports every shopping list and its items from the database as an XML document written to a
 * stream. writeXml builds an empty DOM and creates a simpleshoppinglist root tagged with the app
 * version code. appendShoppingLists fills it with one shoppingList element per list and one
 * shoppingItem element per item, and writeXml then serializes it with an indented UTF-8
 * Transformer. Element and attribute names match the ones ShoppingListXmlReader reads back, apart
 * from the root version attribute, which the reader does not consult. Configuration and transform
 * failures are returned rather than thrown.
 */
package com.dranetec.android.shoppinglist.xml;

import android.content.Context;

import com.dranetec.android.shoppinglist.dao.ShoppingItemOrder;
import com.dranetec.android.shoppinglist.dao.ShoppingListDao;
import com.dranetec.android.shoppinglist.dao.ShoppingRepository;
import com.dranetec.android.shoppinglist.entity.ShoppingItem;
import com.dranetec.android.shoppinglist.entity.ShoppingList;
import com.dranetec.android.shoppinglist.support.AppInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * リストの XML を出力します。
 */
public final class ShoppingListXmlWriter
{
    private final Context context;
    /**
     * Both DAOs are created once from the context and reused for every list in an export.
     */
    private ShoppingListDao listDao;
    private ShoppingRepository itemDao;

    public ShoppingListXmlWriter(Context context)
    {
        super();
        this.context = context;
        this.listDao = new ShoppingListDao(this.context);
        this.itemDao = new ShoppingRepository(this.context);
    }

    /**
     * null を空文字列に変換します
     *
     * @param text 置き換える文字列
     * @return 置き換えられた文字列
     */
    private final String nullToEmpty(String text)
    {
        // setAttribute receives only non-null strings this way, so a missing item field is written
        // as an empty attribute, which the reader maps back to the empty string.
        return text == null ? "" : text;
    }

    /**
     * すべてのリストとその項目を要素として追加します
     *
     * @param document       ドキュメント
     * @param listRootNode   リスト追加先
     * @param parentRowIndex 未使用
     */
    private final void appendShoppingLists(Document document, Element listRootNode, int parentRowIndex)
    {
        List<ShoppingList> lists = listDao.findAll(null);
        for (ShoppingList listItem : lists)
        {
            Element listNode = document.createElement("shoppingList");
            // No ID is written, so a re-import creates fresh lists; the two counts are exported as
            // stored, and the reader restores them without recounting.
            listNode.setAttribute("name", nullToEmpty(String.valueOf(listItem.getName())));
            listNode.setAttribute("numOfItems", nullToEmpty(String.valueOf(listItem.getNumOfItems())));
            listNode.setAttribute("numOfDoneItems", nullToEmpty(String.valueOf(listItem.getNumOfDoneItems())));
            listNode.setAttribute("createdAt", nullToEmpty(String.valueOf(listItem.getCreatedAt())));
            listNode.setAttribute("updatedAt", nullToEmpty(String.valueOf(listItem.getUpdatedAt())));

            // Items are written newest update first, as BY_UPDATED_AT_DESC orders them, and a list
            // with no items still gets an empty shoppingList element.
            List<ShoppingItem> items = itemDao.queryItems(listItem, ShoppingItemOrder.BY_UPDATED_AT_DESC, false);
            if (!items.isEmpty())
            {
                for (ShoppingItem item : items)
                {
                    Element itemNode = document.createElement("shoppingItem");
                    itemNode.setAttribute("name", nullToEmpty(item.getName()));
                    itemNode.setAttribute("amount", nullToEmpty(item.getAmount()));
                    itemNode.setAttribute("memo", nullToEmpty(item.getMemo()));
                    itemNode.setAttribute("doneAt", nullToEmpty(item.getDoneAt()));
                    itemNode.setAttribute("createdAt", nullToEmpty(item.getCreatedAt()));
                    itemNode.setAttribute("updatedAt", nullToEmpty(item.getUpdatedAt()));

                    listNode.appendChild(itemNode);
                }
            }
            // Each list element is attached to the root only after all its items are added, so the
            // document order follows the order returned by findAll.
            listRootNode.appendChild(listNode);
        }
    }

    /**
     * Xml を OutputStream へ出力します。
     * @param outputStream 出力先
     * @return 処理結果
     */
    public final Exception writeXml(OutputStream outputStream) throws IOException {
        // try-with-resources closes the caller's stream on every path, including the early error
        // returns, and an IOException from closing is thrown out of writeXml.
        try (OutputStream stream = outputStream) {
            DocumentBuilder documentBuilder;

            try
            {
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                documentBuilder = documentBuilderFactory.newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                /* DocumentBuilderFactory の生成に失敗 */
                return e;
            }

            Document document = documentBuilder.newDocument();
            Element rootNode = document.createElement("simpleshoppinglist");
            rootNode.setAttribute("version", nullToEmpty(String.valueOf(AppInfo.INSTANCE.getVersionCode(context))));
            appendShoppingLists(document, rootNode, 0);
            // The root is attached after it is filled; this order does not affect the output,
            // because serialization starts only below.
            document.appendChild(rootNode);

            {
                Transformer transformer;
                try {
                    TransformerFactory tf = TransformerFactory.newInstance();
                    transformer = tf.newTransformer();
                } catch (TransformerConfigurationException e) {
                    /* Transformer の生成に失敗 */
                    return e;
                }
                // Indentation, an explicit XML 1.0 declaration and UTF-8 encoding are requested,
                // and the declaration is written because OMIT_XML_DECLARATION is no.
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                transformer.setOutputProperty(OutputKeys.METHOD, "xml");
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
                transformer.setOutputProperty(OutputKeys.VERSION, "1.0");
                transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                try {
                    // Only the root element is passed as the source, and the output goes straight
                    // into the stream that try-with-resources closes afterwards.
                    transformer.transform(new DOMSource(document.getDocumentElement()), new StreamResult(stream));
                } catch (TransformerException e) {
                    /* Transform に失敗 */
                    return e;
                }
            }
        }

        // This is reached only after the stream has closed without error; the method returns a
        // Throwable either way, so XmlSuccess stands for success.
        return new XmlSuccess();
    }
}
