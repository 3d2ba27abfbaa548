package com.lanrero.sdk.player;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

import master.flame.danmaku.b.b.l;

/**
 * 解析B站格式的弹幕文件：&lt;d p="时间(秒),类型,字号,颜色,..."&gt;内容&lt;/d&gt;
 */
public class DanmakuParser extends master.flame.danmaku.b.c.a_2 {

    @Override
    protected l b() {
        master.flame.danmaku.b.b.a.f danmakus = new master.flame.danmaku.b.b.a.f();
        InputStream stream = dataSource.data();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"d".equals(parser.getName())) {
                    continue;
                }
                String[] values = parser.getAttributeValue(null, "p").split(",");
                String text = parser.nextText();
                master.flame.danmaku.b.b.d item = config.t.a(Integer.parseInt(values[1]));
                if (item == null) {
                    continue;
                }
                item.d((long) (Float.parseFloat(values[0]) * 1000));
                item.k = Float.parseFloat(values[2]);
                // 颜色是不带透明度的十进制RGB
                item.f = (int) (Long.parseLong(values[3]) | 0xFF000000L);
                item.b = text;
                danmakus.items.add(item);
            }
        } catch (Exception e) {
            // 文件有误时保留已解析的弹幕
            e.printStackTrace();
        } finally {
            master.flame.danmaku.b.e.b_2.c(stream);
        }
        return danmakus;
    }
}
