// Part of a stand-in of the PLM web server, not the server itself: what every modeler is.
package com.lanvebex.vplm.modeler.interfaces;

public interface IPLMCoreAbstractModeler
{
}
