/*
 * Chooses the TCP and UDP connection factories. When the cached choice is true, Diagnostics'
 * factory is tried first and the platform's parse methods are the fallback; otherwise the order is
 * reversed. Whichever factory results is logged, and it can still be null if neither source
 * supplies one. The choice starts from the platform's isSupported value and can be overridden by a
 * UseJavaSockets attribute in the config node.
 */
package prirono;

import prirono.diagnostics.Diagnostics;
import prirono.platform.ProbeRegistry;
import prirono.util.AttributeParser;
import prirono.util.xml.XmlNodeView;

public final class SocketFactorySelector {
   private static boolean javaChecked;
   private static boolean useJavaSockets;

   public static ConnectionFactory createTcpSocket(XmlNodeView withContext) {
      ConnectionFactory connectionFactory;
      if(useJavaSockets(withContext)) {
         connectionFactory = Diagnostics.createDefaultSink();
         // Falls back to the other source only when the preferred one returns null.
         if(connectionFactory == null) {
            Log2.log("We want to use Java TCP sockets but they are not available", 15, "Factory");
            connectionFactory = ProbeRegistry.getPlatform().parseTracker(withContext);
         }
      } else {
         connectionFactory = ProbeRegistry.getPlatform().parseTracker(withContext);
         if(connectionFactory == null) {
            Log2.log("We want to use platform TCP sockets but they are not available", 15, "Factory");
            connectionFactory = Diagnostics.createDefaultSink();
         }
      }

      Log2.log("TCP factory is " + connectionFactory, 15, "Factory");
      return connectionFactory;
   }

   public static IoBridge createUdpSocket(XmlNodeView config, int origin) {
      IoBridge result;
      if(useJavaSockets(config)) {
         result = Diagnostics.createXmlHandler(config, origin);
         if(result == null) {
            Log2.log("We want to use Java UDP sockets but they are not available", 15, "Factory");
            result = ProbeRegistry.getPlatform().parseSession(config, origin);
         }
      } else {
         result = ProbeRegistry.getPlatform().parseSession(config, origin);
         if(result == null) {
            Log2.log("We want to use platform UDP sockets but they are not available", 15, "Factory");
            result = Diagnostics.createXmlHandler(config, origin);
         }
      }

      Log2.log("UDP factory is " + result, 15, "Factory");
      return result;
   }

   private static boolean useJavaSockets(XmlNodeView withContext) {
      boolean result;
      // The choice is computed on the first call and kept in static fields, so later calls do not
      // read the config node they are given.
      if(javaChecked) {
         result = useJavaSockets;
      } else {
         useJavaSockets = ProbeRegistry.getPlatform().isSupported();
         if(withContext.hasAttribute("UseJavaSockets")) {
            useJavaSockets = AttributeParser.lenientBoolean(withContext, "UseJavaSockets", useJavaSockets);
            Log2.log("Config says UseJavaSockets=" + useJavaSockets, 15, "Factory");
         }

         javaChecked = true;
         result = useJavaSockets;
      }

      return result;
   }
}
