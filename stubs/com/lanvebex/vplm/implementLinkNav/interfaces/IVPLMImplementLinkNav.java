// Part of a stand-in of the PLM web server, not the server itself: navigates implement links.
package com.lanvebex.vplm.implementLinkNav.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

public interface IVPLMImplementLinkNav
{
  enum implLinkNavPathMode { complete }

  /** Row i holds the entities that entity i implements. */
  PLMxEntityDef[][] getImplemented(implLinkNavPathMode mode, PLMxEntityDef[] entities);
}
