/*
 * Immutable set of four float margins with value equality, so equal specs match as map keys and in
 * comparisons.
 */
package com.norsazo.newton.base;

import com.google.common.base.Objects;

public class MarginSpec{

    public final float left;
    public final float top;
    public final float right;
    public final float bottom;


    public MarginSpec(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Copies field by field; other must be non-null.
     */
    public MarginSpec(MarginSpec other){
        this.left = other.left;
        this.top = other.top;
        this.right = other.right;
        this.bottom = other.bottom;
    }
    @Override
    public String toString() {
        return "("+left+","+top+","+right+","+bottom+")";
    }

	@Override
	public boolean equals(Object o) {boolean truth = false;
		
		if(this == o){
			truth = true;
		}else if(o == null || getClass() != o.getClass() ){
			truth = false;
		}else{
			MarginSpec ms = (MarginSpec)o;
			
			// Float.compare counts NaN as equal to NaN and 0.0 as unequal to -0.0, which agrees
			// with the boxed-float hash below.
			if(Float.compare(ms.top, this.top) != 0){
				truth = false;
			}else if(Float.compare(ms.left, this.left) != 0){
				truth = false;
			}else if(Float.compare(ms.bottom, this.bottom) != 0){
				truth = false;
			}else if(Float.compare(ms.right, this.right) != 0){
				truth = false;
			}else{
				truth = true;
			}
			
		}
		
		return truth;
	}

	@Override
	public int hashCode() {
		
		return Objects.hashCode(left, top, right, bottom);
	}

    
}
