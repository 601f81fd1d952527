/*
 * Turns integer status codes into text and classifies them by range. Running codes are
 * 10000..39999 and shutdown codes are 40000..69999. User codes are 30000..39999 and 60000..69999,
 * so the lower user band counts as running and the upper one as shutdown. describe first checks a
 * fixed table of built-in codes, then a map of registered names read under a lock. As a last
 * resort, it builds a generic label from the ranges.
 */
package prirono;

import prirono.collect.util.HashMap;

public final class StatusMessages {
   private static final ObjectMonitor logger = ObjectMonitor.forObject("StatusMisc");
   private static final HashMap userStatusNames = new HashMap();

   public static String describe(int statusCode) {
      String descr;
      switch(statusCode) {
      // The built-in running codes are 10000..10007.
      case 10000:
         descr = "Running:Ok";
         break;
      case 10001:
         descr = "Running:Not initialized";
         break;
      case 10002:
         descr = "Running:Lingering";
         break;
      case 10003:
         descr = "Running:Not started";
         break;
      case 10004:
         descr = "Running:Started";
         break;
      case 10005:
         descr = "Running:Starting";
         break;
      case 10006:
         descr = "Running:Paused";
         break;
      case 10007:
         descr = "Running:Stopping";
         break;
      // The built-in shutdown codes start at 40001; ImmediateShutdown substitutes 40025 when it is
      // given a code that is not a shutdown code.
      case 40001:
         descr = "Ok";
         break;
      case 40002:
         descr = "Busy";
         break;
      case 40003:
         descr = "Not found";
         break;
      case 40004:
         descr = "Stop called";
         break;
      case 40006:
         descr = "Version in other end too new";
         break;
      case 40007:
         descr = "Version in other end too old";
         break;
      case 40008:
         descr = "Could not download";
         break;
      case 40009:
         descr = "Invalid link";
         break;
      case 40010:
         descr = "Internal streaming exception";
         break;
      case 40011:
         descr = "External streaming exception";
         break;
      case 40012:
         descr = "Write error";
         break;
      case 40013:
         descr = "Read error";
         break;
      case 40014:
         descr = "File IO error";
         break;
      case 40015:
         descr = "Connect problem";
         break;
      case 40016:
         descr = "Invalid file";
         break;
      case 40017:
         descr = "DNS lookup failed";
         break;
      case 40018:
         descr = "Aborted";
         break;
      case 40019:
         descr = "Internal server error";
         break;
      case 40020:
         descr = "IP filter denial";
         break;
      case 40021:
         descr = "No data";
         break;
      case 40022:
         descr = "Insufficient downstream";
         break;
      case 40023:
         descr = "Initialization failed";
         break;
      case 40024:
         descr = "Connection was reset";
         break;
      case 40025:
         descr = "Internal error";
         break;
      case 40027:
         descr = "Communication impossible";
         break;
      case 40028:
         descr = "No compatible version";
         break;
      case 40030:
         descr = "User answer yes";
         break;
      case 40031:
         descr = "User answer no";
         break;
      case 40032:
         descr = "User answer ok";
         break;
      case 40033:
         descr = "User answer cancel";
         break;
      case 40034:
         descr = "Invalid password";
         break;
      case 40035:
         descr = "Already connected";
         break;
      case 40036:
         descr = "Superseded by another object";
         break;
      case 40037:
         descr = "Parse error";
         break;
      case 40038:
         descr = "File is closed";
         break;
      case 40039:
         descr = "File does not exist";
         break;
      case 40040:
         descr = "Not enough data";
         break;
      case 40041:
         descr = "Data integrity error";
         break;
      case 40042:
         descr = "Wrapper shutdown ok";
         break;
      case 40043:
         descr = "Must restart";
         break;
      case 40044:
         descr = "Signature error";
         break;
      case 40045:
         descr = "Something needed was already shutdown";
         break;
      case 40046:
         descr = "Invalid parameter";
         break;
      // 40099 means the real cause is carried in the reason object stored alongside the status.
      case 40099:
         descr = "Not Ok (see reason object)";
         break;
      case 40100:
         descr = "Connect failed";
         break;
      case 40102:
         descr = "Socket exception";
         break;
      case 40103:
         descr = "Disconnected";
         break;
      case 40104:
         descr = "Protocol error.";
         break;
      case 40105:
         descr = "Timeout";
         break;
      case 40106:
         descr = "Bind error";
         break;
      case 40107:
         descr = "Socket fatal error";
         break;
      case 40108:
         descr = "Proxy authorization failed";
         break;
      case 40109:
         descr = "Authorization failed";
         break;
      case 40110:
         descr = "Initialization of ssl context failed";
         break;
      case 40120:
         descr = "Shutdown after linger";
         break;
      case 40121:
         descr = "Proxy examination failed";
         break;
      case 40122:
         descr = "Connected for too long";
         break;
      case 40123:
         descr = "End of stream";
         break;
      case 40124:
         descr = "Too far behind in stream";
         break;
      case 40125:
         descr = "Not needed";
         break;
      case 40126:
         descr = "No source signal";
         break;
      case 40127:
         descr = "Ping failed";
         break;
      case 40128:
         descr = "Should retry";
         break;
      case 40130:
         descr = "Sync failed";
         break;
      case 40131:
         descr = "Perhaps ok";
         break;
      case 40132:
         descr = "Congestion in TCP connect state";
         break;
      case 40133:
         descr = "Too much data";
         break;
      case 40134:
         descr = "MCI3 failed";
         break;
      // Codes without a case, including gaps such as 40005, 40026 and 40101, land here.
      default:
         // found tells a key mapped to null apart from a missing key: both leave descr null, but
         // only a missing code outside the user bands is logged as unknown.
         boolean found = false;
         synchronized(logger) {
            found = userStatusNames.containsKey(new Integer(statusCode));
            descr = (String)userStatusNames.get(new Integer(statusCode));
         }

         if(descr != null) {
            return descr;
         }

         // For example, an unregistered 35000 is both a user code and a running code, giving
         // "User/registered running code 35000"; 65000 gives the shutdown label; 50000 is logged
         // and returns "unknown".
         if(!isUserShutdownCode(statusCode) && !found) {
            Log2.log("Unknown status code: " + statusCode, 5, "StatusMisc");
            descr = "unknown";
         } else if(isRunningCode(statusCode)) {
            descr = "User/registered running code " + statusCode;
         } else {
            descr = "User/registered shutdown code " + statusCode;
         }
      }

      return descr;
   }

   public static boolean isUserShutdownCode(int statusCode) {
      // Two bands of 10000 codes each; 40000..59999 is not a user band.
      return statusCode >= 30000 && statusCode < 40000 || statusCode >= 60000 && statusCode < 70000;
   }

   public static boolean isShutdownCode(int statusCode) {
      // Covers the built-in shutdown codes and the upper user band; 70000 and above is neither
      // running nor shutdown.
      return statusCode >= 40000 && statusCode < 70000;
   }

   public static boolean isRunningCode(int statusCode) {
      // Includes the lower user band, so 35000 counts as running; codes below 10000 are neither
      // running nor shutdown.
      return statusCode >= 10000 && statusCode < 40000;
   }
}
