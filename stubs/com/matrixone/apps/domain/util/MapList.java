// Part of a stand-in of the PLM web server, not the server itself: a list of maps.
package com.matrixone.apps.domain.util;

import java.util.ArrayList;
import java.util.Map;

public class MapList extends ArrayList<Map>
{
}
