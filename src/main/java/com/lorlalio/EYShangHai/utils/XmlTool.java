/*
 * Parses three XML files from the app's assets with XmlPullParser: areas into AreaBean, two-level
 * genres into GenreBean, and grouped question-and-answer entries into lists of Problem. Each
 * method walks the event stream once, creates a bean at its opening tag, fills fields from child
 * element text via nextText(), and adds the bean to its parent or the result at the closing tag.
 * IOException and XmlPullParserException are printed and the list built so far is returned, so a
 * missing or broken file gives an empty or partial list; other runtime exceptions, such as bad
 * numbers, leave the method.
 */
package com.lorlalio.EYShangHai.utils;

import android.content.Context;

import com.lorlalio.EYShangHai.activity.ticket.Problem;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.bean.category.GenreBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlTool {

    //解析得到各区域的数据
    public static List<AreaBean> readAreaFromXml(Context cxt) {
        // Results keep document order, one AreaBean per area element.
        List<AreaBean> res = new ArrayList<>();
        try (InputStream inStream = cxt.getAssets().open("area.xml")) {
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullFactory.newPullParser();
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            // data is null outside an area element, so city or code tags found elsewhere are
            // ignored.
            AreaBean data = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("area".equals(name)) {
                            data = new AreaBean();
                        }
                        if (data != null) {
                            if ("city".equals(name)) {
                                // nextText() reads the element's text and leaves the parser on its
                                // end tag, which the following next() steps past, so the END_TAG
                                // case never sees child elements read this way.
                                data.setCityName(parser.nextText());
                            }
                            if ("cityJp".equals(name)) {
                                data.setCityNameJp(parser.nextText());
                            }
                            if ("code".equals(name)) {
                                // The code text is kept as a string and also parsed as the city
                                // id, e.g. "0101" is stored as "0101" and as 101; non-numeric text
                                // throws NumberFormatException out of the method.
                                data.setSymbolAreaStr(parser.nextText());
                                data.setCityId(Integer.parseInt(data.getSymbolAreaStr()));
                            }
                            if ("lat".equals(name)) {
                                // lat and lon are parsed as float, which keeps only about seven
                                // significant digits.
                                data.setLat(Float.parseFloat(parser.nextText()));
                            }
                            if ("lon".equals(name)) {
                                data.setLon(Float.parseFloat(parser.nextText()));
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("area".equals(parser.getName())) {
                            // The finished bean is added at its closing tag and data is cleared,
                            // so stray child tags before the next area are skipped.
                            res.add(data);
                            data = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return res;
    }

    //解析得到各分类的数据
    public static List<GenreBean> readGenreFromXml(Context cxt) {
        List<GenreBean> res = new ArrayList<>();
        try (InputStream inStream = cxt.getAssets().open("genre1.xml")) {
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullFactory.newPullParser();
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            // firstGenre is the open top-level genre and secGenre the open second-level one inside
            // it.
            GenreBean firstGenre = null;
            GenreBean secGenre = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // Tags are matched by name only, so these names at any depth fill
                        // whichever bean is currently open.
                        if ("secGenre".equals(name)) {
                            secGenre = new GenreBean();
                        } else if ("secGenreName".equals(name)) {
                            if(secGenre != null) secGenre.setName(parser.nextText());
                        } else if ("secGenreCode".equals(name)) {
                            if(secGenre != null) secGenre.setCode(parser.nextText());
                        } else if ("firstGenre".equals(name)) {
                            firstGenre = new GenreBean();
                        } else if ("firstGenreName".equals(name)) {
                            if(firstGenre != null) firstGenre.setName(parser.nextText());
                        } else if ("firstGenreCode".equals(name)) {
                            if(firstGenre != null) firstGenre.setCode(parser.nextText());
                        } else if ("firstGenreCodeType".equals(name)) {
                            if(firstGenre != null) firstGenre.setCodeType(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("firstGenre".equals(parser.getName())) {
                            // A top-level genre enters the result only at its closing tag, after
                            // all its second-level genres are attached.
                            res.add(firstGenre);
                            firstGenre = null;
                        } else if ("secGenre".equals(parser.getName())) {
                            // Second-level genres outside a top-level one are dropped. Each takes
                            // the parent's codeType as it stands at this moment, so
                            // firstGenreCodeType must come before the secGenre elements in the
                            // file or they get whatever the parent holds so far.
                            if(firstGenre != null) {
                                // The constant sits on the left of equals, so a secGenre with no
                                // code simply takes the parent's type.
                                if ("00120000000012000186".equals(secGenre.getCode())){//该二级分类固定使用类型8
                                    secGenre.setCodeType("8");
                                }else secGenre.setCodeType(firstGenre.getCodeType());
                                firstGenre.getSecGenre().add(secGenre);
                            }
                            secGenre = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static List<List<Problem>> readProblemFromXml(Context cxt){
        // Each problem1 element becomes one inner list, in document order.
        List<List<Problem>> res = new ArrayList<>();

        try (InputStream inStream = cxt.getAssets().open("problem.xml")) {
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullFactory.newPullParser();
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            List<Problem> problem1 = null;
            Problem ap =null;
            // title carries over: every ap gets the last title text read before its closing tag,
            // even one from an earlier group, e.g. title A followed by two ap elements gives both
            // the title A.
            String title ="";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("ap".equals(name)) {
                            ap = new Problem();
                        } else if ("problem1".equals(name)) {
                            problem1 = new ArrayList<>();
                        } else if ("problem".equals(name)){
                            // problem and answer text is stored only while an ap element is open.
                            if (ap!=null)ap.setProblem(parser.nextText());
                        }else if ("answer".equals(name)){
                            if (ap!=null)ap.setAnswer(parser.nextText());
                        }else if ("title".equals(name)){
                            title = parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endName = parser.getName();
                        // An ap joins the current problem1 list at its closing tag, and that list
                        // joins res when problem1 closes.
                        if ("ap".equals(endName)){
                            ap.setTitle(title);
                            problem1.add(ap);
                        }else if ("problem1".equals(endName)) res.add(problem1);
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return res;
    }
}
