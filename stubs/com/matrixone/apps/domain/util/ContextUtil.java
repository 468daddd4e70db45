// Part of a stand-in of the PLM web server, not the server itself: transactions on a Context.
package com.matrixone.apps.domain.util;

import matrix.db.Context;

public class ContextUtil
{
  public static void startTransaction(Context context, boolean update)
  {
    context.start(update);
  }

  public static void abortTransaction(Context context)
  {
    context.abort();
  }
}
