package crypto;

/**
 * Record holding a hex value together with its length.
 */
public final class OctetStringValue extends BaseRecord {
	// Field declarations.
	protected HexString hexValue;
	protected LengthValue valueLength;

	/**
	 * Default constructor. Sets the tag.
	 */
	public OctetStringValue() {
		header.setValue(Tags.universal.octetString);
	}

	/**
	 * Constructor reading from a source.
	 * @param ise
	 * @param l
	 * @throws TokenException
	 */
	OctetStringValue(Pkcs11Session ise, long l) throws TokenException {
		super(ise, l);
		header.setValue(Tags.universal.octetString);
	}

	/**
	 * Factory creating an instance from the passed parameters.
	 * 
	 * @param ise -- Pkcs11Session to read from.
	 * @param l -- ID value of this object.
	 * @throws TokenException.
	 * @return Codec corresponding to the passed parameters.
	 */
	private static Codec create(Pkcs11Session ise, long l) throws TokenException {
		return new OctetStringValue(ise, l);
	}

	/**
	 * Method to set up the field map.
	 * @param pE -- An instance of OctetStringValue class which extends BaseRecord.
	 */
	private static void initFields(OctetStringValue pE) {
		// This fails early with a named argument rather than a bare dereference below.
		if (pE == null) {
			throw new NullPointerException("Argument \"object\" must not be null.");
		}

		// The map entries are replaced, so calling this again rebinds the keys to the current
		// field objects.
		pE.fields.put(AbstractValue.VALUE, pE.hexValue);
		pE.fields.put(AbstractValue.VALUE_LENGTH, pE.valueLength);
	}

	// Overrides of initialize, fields, class factory method, and clone.
	@Override
	protected final void initialize() {
		// First, chain to superclass initialize.
		super.initialize();

		// Now create these components.
		this.hexValue = new HexString(AbstractValue.VALUE);
		// The base record is initialized before these fields are created and registered.
		this.valueLength = new LengthValue(AbstractValue.VALUE_LENGTH);

		// Add these objects into the field map.
		initFields(this);
	}

	@Override
	public final Object clone() {
		// The copy from super.clone would still refer to this object's fields, so each field is
		// cloned and the map entries are then re-pointed at the clones.
		OctetStringValue obj = (OctetStringValue) super.clone();

		obj.hexValue = (HexString) this.hexValue.clone();
		obj.valueLength = (LengthValue) this.valueLength.clone();
		// Now have new object refer to clones of these objects.
		initFields(obj);

		return obj;
	}

	/**
	 * Compares this object with another object for equality.
	 * @param object - Another OctetStringValue object to compare.
	 * @return isEqual - true if two objects are equal to each other; 
	 * 				   - false if two objects not equal each other.
	 */
	@Override
	public final boolean equals(Object object) {
		boolean isEqual = false;

		if (object instanceof OctetStringValue) {
			OctetStringValue that = (OctetStringValue) object;

			// Equality needs the base record and both fields to match.
			if (this == that) isEqual = true;
			else isEqual = (super.equals(that)) &&
					this.hexValue.equals(that.hexValue) &&
					this.valueLength.equals(that.valueLength);
		}

		return isEqual;
	}

	// ---- Field Accessors -------------

	/**
	 * @return hexValue -- The HexString object.
	 */
	private HexString getHexValue() {
		return this.hexValue;
	}

	/**
	 * @return valueLength -- The LengthValue object.
	 */
	private LengthValue getValueLength() {
		return this.valueLength;
	}

	/**
	 * The overridden write() method of Codec class.
	 * 
	 * @param source -- The Pkcs11Session object passed on to each field.
	 */
	@Override
	public final void write(Pkcs11Session source) throws TokenException {
		// Fields are written in a fixed order: base record, hex value, then length. Changing the
		// order changes the encoded output.
		super.write(source);
		
		// HexString field.
		Codec.encode(source, this.handle, this.hexValue);
		// Length field.
		Codec.encode(source, this.handle, this.valueLength);
	}

	/**
	 * Returns the string (Field Values) of each attribute in this object. 
	 */
	@Override
	public final String toString() {
		// 1024 is only the starting capacity; the buffer grows as needed.
		StringBuffer buf = new StringBuffer(1024);
			
		buf.append(super.toString());
		buf.append(Formatting.LINE_SEPARATOR);
	
		// Start field values in an aligned column, nice and visible.
		final String FORMAT_STR = "  ";

		// 1. Hex string field
		buf.append(FORMAT_STR);
		buf.append("Value (hex): ");
		buf.append(this.hexValue.toString());
		buf.append(Formatting.LINE_SEPARATOR);

		// 2. Length value field.
		buf.append(FORMAT_STR);
		buf.append("Value Length (dec): ");
		// The length is printed in decimal, with no trailing newline.
		buf.append(this.valueLength.getValue());

		return buf.toString();
	}
}
