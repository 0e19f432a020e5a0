package com.dranetec.android.shoppinglist.xml;

/**
 * 処理成功を表す例外クラス
 */
public final class XmlSuccess extends RuntimeException
{
}
