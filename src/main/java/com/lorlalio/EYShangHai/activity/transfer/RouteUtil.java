/*
 * Builds a one-line route summary by joining node line names with " -> ". Null, blank, "步行" and
 * literal "null" names are skipped, and a null list gives an empty string.
 */
package com.lorlalio.EYShangHai.activity.transfer;

import com.bratetor.navisdk.model.route.node.Node;

import java.util.List;

public class RouteUtil {

    public static String getRouteLine(List<Node> list) {
        String strNm = "";
        if(list == null){
            return strNm;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (int index = 0; index < list.size(); index++) {

            String linenm = list.get(index).getLinenm();

            if (linenm != null && !linenm.trim().equals("") && !linenm.equals("步行") && !linenm.equals("null")) {
                // i counts the names already appended, so no arrow leads the string. For example,
                // A, 步行, B gives "A -> B".
                if (i != 0) {
                    sb.append(" -> ");
                }

                sb.append(linenm);

                i++;
            }
        }

        strNm = sb.toString();

        return strNm;
    }

}
