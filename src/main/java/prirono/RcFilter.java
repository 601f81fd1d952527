/*
 * Property that accepts only values implementing Located.
 */
package prirono;


public class RcFilter extends Property {
    RcFilter(String name,int docID) {
        super(name,docID);
    }
    
    @Override
    public boolean isValidValue(Object value) {
        return value instanceof prirono.util.Located;
    }
}
