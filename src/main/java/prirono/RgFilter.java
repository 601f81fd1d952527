/*
 * Property that applies only to TcpAddress holders.
 */
package prirono;

public class RgFilter extends Property {
    
    RgFilter(String name,int documentId) {
        super(name,documentId);
    }
    
    @Override
    public boolean isApplicable(AttributeHolder toChange) {
        return toChange instanceof TcpAddress;
    }
}
