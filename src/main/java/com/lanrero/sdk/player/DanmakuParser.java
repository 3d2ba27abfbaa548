/*
 * Builds danmaku items by pull-parsing an XML stream of <d> elements, one item per element the
 * factory accepts. A malformed entry ends parsing, but items already added are still returned, and
 * the stream is closed either way.
 */
package com.lanrero.sdk.player;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.util.IOUtils;

/**
 * 解析B站格式的弹幕文件：&lt;d p="时间(秒),类型,字号,颜色,..."&gt;内容&lt;/d&gt;
 */
public class DanmakuParser extends BaseDanmakuParser {

    @Override
    protected IDanmakus parse() {
        Danmakus danmakus = new Danmakus();
        InputStream stream = mDataSource.data();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Text, end tags and any start tag other than <d> are skipped.
                if (event != XmlPullParser.START_TAG || !"d".equals(parser.getName())) {
                    continue;
                }
                String[] values = parser.getAttributeValue(null, "p").split(",");
                // nextText moves the parser onto the </d> end tag, so the loop's next() continues
                // after this element.
                String text = parser.nextText();
                BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(Integer.parseInt(values[1]));
                if (item == null) {
                    continue;
                }
                // values[0] is in seconds, e.g. "12.5" becomes 12500 ms.
                item.setTime((long) (Float.parseFloat(values[0]) * 1000));
                // values[3] is then ORed with an opaque alpha, e.g. 16777215 becomes 0xFFFFFFFF.
                item.textSize = Float.parseFloat(values[2]);
                // 颜色是不带透明度的十进制RGB
                item.textColor = (int) (Long.parseLong(values[3]) | 0xFF000000L);
                item.text = text;
                danmakus.items.add(item);
            }
        } catch (Exception e) {
            // 文件有误时保留已解析的弹幕
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(stream);
        }
        return danmakus;
    }
}
